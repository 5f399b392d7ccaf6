package com.obbelix.tutor.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obbelix.bangbang.CommWebActivity;
import com.obbelix.util.StringUtils;

/**
 * Page client of the web page screen: web links load in place with the loading and retry views of
 * CommWebActivity; other links (tel:, the app's own scheme) are handed to the system.
 */
class TitleWebViewClient extends CommWebActivity.PageClient {
    final TitleWebViewShowActivity activity;

    TitleWebViewClient(TitleWebViewShowActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || StringUtils.isHttpUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
