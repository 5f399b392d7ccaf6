/*
 * Click listener that reloads the activity's currentUrl into its WebView directly, with no network
 * check.
 */
package com.obbelix.bangbang;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final CommWebActivity activity;

    ReloadClickListener(CommWebActivity commWebActivity) {
        this.activity = commWebActivity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.loadUrl(activity.currentUrl);
    }
}
