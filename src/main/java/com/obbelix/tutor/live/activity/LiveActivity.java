package com.obbelix.tutor.live.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 在线答疑页（src、upload_bean、subject、answer_id 由首页传入）；页面本身属于答疑页面的工作，这里只是它的类名。
 */
public class LiveActivity extends FragmentActivity {
}
