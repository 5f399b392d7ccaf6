package com.obbelix.tutor.ui.activity;

import android.view.View;

import com.obbelix.bangbang.views.ObbelixTitleBarView;

/**
 * The title bar's back closes the web page screen with RESULT_OK; it has no menus.
 */
class TitleWebViewBackListener implements ObbelixTitleBarView.TitleBarListener {
    final TitleWebViewShowActivity activity;

    TitleWebViewBackListener(TitleWebViewShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void backListener(View v) {
        activity.onBackPressed();
    }

    @Override
    public void menuListener(View v) {
    }

    @Override
    public void menu2Listener(View v) {
    }
}
