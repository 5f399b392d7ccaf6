package com.obbelix.tutor.ui.activity.user;

import android.support.v4.app.FragmentActivity;

/**
 * 选择省、市、区（SchoolActivity 读回 province、city、area）；页面本身属于个人中心的工作，这里只是它的类名。
 */
public class CityActivity extends FragmentActivity {
}
