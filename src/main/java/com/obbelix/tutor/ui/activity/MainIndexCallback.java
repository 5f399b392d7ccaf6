/*
 * Loads each arriving URL into the main screen's banner web view, but skips it once the screen is
 * finishing.
 */
package com.obbelix.tutor.ui.activity;

import com.obbelix.tutor.common.UrlCallback;

/**
 * 首页广告地址到达后在横幅里打开。
 */
class MainIndexCallback implements UrlCallback {

    final MainActivity activity;

    MainIndexCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUrl(String url) {
        if (!activity.isFinishing()) {
            activity.views.webBanner.loadUrl(url);
        }
    }
}
