package com.obbelix.tutor.ui.activity.user;

import android.support.v4.app.FragmentActivity;

/**
 * 绑定手机（UserProfileActivity 读回 new_bind_phone）；页面本身属于个人中心的工作，这里只是它的类名。
 */
public class BindPhoneActivity extends FragmentActivity {
}
