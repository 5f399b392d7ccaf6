package com.obbelix.tutor.live.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 投诉页（RatingActivity 传入 order_id、techer_uid）；页面本身属于答疑页面的工作，这里只是它的类名。
 */
public class ComplaintActivity extends FragmentActivity {
}
