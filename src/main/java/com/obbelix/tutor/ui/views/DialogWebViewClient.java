/*
 * Routes ActiveDialog's navigation: links that are not http URLs go to the deep-link handler, and
 * the dialog view is revealed once the original URL finishes loading.
 */
package com.obbelix.tutor.ui.views;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.tutor.common.DeepLinkHandler;
import com.obbelix.util.StringUtils;

class DialogWebViewClient extends WebViewClient {
    final ActiveDialog owner;
    final View dialogView;

    DialogWebViewClient(ActiveDialog owner, View dialogView) {
        this.owner = owner;
        this.dialogView = dialogView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading a non-http link itself.
        if (!StringUtils.isHttpUrl(url)) {
            DeepLinkHandler.getInstance().handleUri(owner.activity, url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only an exact match with the URL ActiveDialog loaded reveals the dialog, so a page that
        // ends on a redirected URL leaves it invisible.
        if (null != owner.url && owner.url.equals(url)) {
            dialogView.setVisibility(View.VISIBLE);
        }
    }
}
