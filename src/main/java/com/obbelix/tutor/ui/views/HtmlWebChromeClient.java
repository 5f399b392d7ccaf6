/*
 * Chrome client bound to a CommHtmlView that leaves JavaScript alert handling to WebChromeClient's
 * default behaviour.
 */
package com.obbelix.tutor.ui.views;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HtmlWebChromeClient extends WebChromeClient {
    final CommHtmlView htmlView;

    HtmlWebChromeClient(CommHtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
