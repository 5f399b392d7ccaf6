/*
 * Chrome client for ActiveDialog's WebView that leaves JavaScript alerts to the default handling
 * and accepts file chooser requests without ever answering their callbacks.
 */
package com.obbelix.tutor.ui.views;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DialogWebChromeClient extends WebChromeClient {
    final ActiveDialog owner;

    DialogWebChromeClient(ActiveDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * The bodies are empty, so the given callback is never invoked and no chooser opens.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMessage,
                                String acceptType, String capture) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    }
}
