package com.obbelix.tutor.ui.activity.user;

import android.support.v4.app.FragmentActivity;

/**
 * 意见反馈；页面本身属于个人中心的工作，这里只是它的类名。
 */
public class FeedbackActivity extends FragmentActivity {
}
