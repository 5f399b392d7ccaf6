/*
 * Sends every non-null URL that StringUtils.isHttpUrl rejects to DeepLinkHandler and returns true,
 * so the web view does not load it; null and web URLs fall through to the page client's own
 * handling.
 */
package com.obbelix.tutor.ui.activity.user;

import android.webkit.WebView;

import com.obbelix.bangbang.CommWebActivity;
import com.obbelix.tutor.common.DeepLinkHandler;
import com.obbelix.util.StringUtils;

/**
 * 邀请页：网页链接在本页打开，应用自己的链接交给 DeepLinkHandler。
 */
class InviteWebViewClient extends CommWebActivity.PageClient {

    final InviteActivity activity;

    InviteWebViewClient(InviteActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !StringUtils.isHttpUrl(url)) {
            DeepLinkHandler.getInstance().handleUri(activity, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
