/*
 * Forwards WebView events to its CommHtmlView. When a page finishes, it runs the height script
 * and, if a page listener is set, posts a PageFinishedNotifier to the view's handler. Link taps go
 * to openUrl for http URLs, or to the view's urlHandler for the custom scheme. A load error hides
 * and stops the WebView, then posts a PageErrorNotifier. Listener calls are queued on the handler
 * rather than made inside the WebView callback.
 */
package com.obbelix.tutor.ui.views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

/**
 * CommHtmlView 使用的 WebViewClient：
 * 页面加载完成后计算内容高度，并把链接点击和加载错误转发给 CommHtmlView
 */
class CommHtmlWebClient extends WebViewClient {

    final CommHtmlView htmlView;

    CommHtmlWebClient(CommHtmlView WrappedClass) {
        htmlView = WrappedClass;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("CommHtml", "onPageFinished: hash = 0x" + Integer.toHexString(htmlView.hashCode()));

        // Asks the page to pass its body height to the obbelix script object, so the view can size
        // itself to the content.
        view.loadUrl("javascript:obbelix.resize(document.body.getBoundingClientRect().height)");
        if (htmlView.pageListener != null) {
            htmlView.handler.post(new PageFinishedNotifier(this, url));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, so a null URL is reported as handled and is not loaded; http URLs also
        // return true because openUrl takes them over.
        boolean handled = true;

        if (url != null) {
            if (StringUtils.isHttpUrl(url)) {
                htmlView.openUrl(url);
            } else {
                // The custom scheme goes to urlHandler only when one is set; otherwise it falls to
                // the default WebViewClient decision, like any other non-http URL.
                if (url.startsWith("tifenkuai://") && htmlView.urlHandler != null) {
                    handled = htmlView.urlHandler.shouldOverrideUrlLoading(url);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        return handled;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Hides and stops the WebView before queuing the error callback, so the failed page is not
        // left showing.
        view.setVisibility(View.GONE);
        view.stopLoading();

        if (htmlView.errorListener != null) {
            htmlView.handler.post(new PageErrorNotifier(this, failingUrl));
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
