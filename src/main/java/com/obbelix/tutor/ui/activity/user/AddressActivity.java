package com.obbelix.tutor.ui.activity.user;

import android.support.v4.app.FragmentActivity;

/**
 * 收货地址（UserProfileActivity 传入 EXTRA_ADDRESS，读回 EXTRA_USER_DATA）；页面本身属于个人中心的工作，这里只是它的类名和两个参数名。
 */
public class AddressActivity extends FragmentActivity {

    public static final String EXTRA_ADDRESS = "extra_address";

    public static final String EXTRA_USER_DATA = "extra_user_data";
}
