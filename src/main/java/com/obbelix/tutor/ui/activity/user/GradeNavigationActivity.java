package com.obbelix.tutor.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 没有选学校时选择年级（读回 grade_id）；页面本身属于个人中心的工作，这里只是它的类名和打开方式。
 */
public class GradeNavigationActivity extends FragmentActivity {

    public static void invoke(Activity activity, int userLevel) {
        Intent intent = new Intent(activity, GradeNavigationActivity.class);
        intent.putExtra("user_level", userLevel);
        activity.startActivityForResult(intent, 10001);
    }
}
