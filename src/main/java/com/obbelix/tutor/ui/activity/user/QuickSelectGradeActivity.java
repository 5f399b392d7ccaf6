package com.obbelix.tutor.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obbelix.tutor.model.SchoolBean;

/**
 * 选好学校后选择年级（读回 extra_school、grade_id）；页面本身属于个人中心的工作，这里只是它的类名和打开方式。
 */
public class QuickSelectGradeActivity extends FragmentActivity {

    public static void invoke(Activity activity, SchoolBean school, int userLevel) {
        Intent intent = new Intent(activity, QuickSelectGradeActivity.class);
        intent.putExtra("extra_school", school);
        intent.putExtra("user_level", userLevel);
        activity.startActivityForResult(intent, 10001);
    }
}
