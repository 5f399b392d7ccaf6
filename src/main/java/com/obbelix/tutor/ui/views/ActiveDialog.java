/*
 * Wraps a web page in a CustomDialog. The constructor inflates the layout, configures its WebView,
 * hooks up the close button and starts loading the URL, so the page loads before show() is ever
 * called. The dialog view stays invisible until DialogWebViewClient reports that this same URL has
 * finished loading. Both helper clients reach back through the activity and url fields.
 */
package com.obbelix.tutor.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obbelix.bangbang.views.CustomDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.util.PageLogUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ActiveDialog {
    Activity activity;
    String url;
    private CustomDialog dialog;

    public ActiveDialog(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        dialog = new CustomDialog(activity, createContentView());
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View createContentView() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_active, null);
        WebView content = (WebView) dialogView.findViewById(R.id.content);
        // A zero color is fully transparent, so any area the page leaves unpainted shows through.
        content.setBackgroundColor(0);
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setAppCacheEnabled(true);
        // The page is fetched from the network each time rather than from the cache.
        content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        content.getSettings().setAppCacheEnabled(false);
        content.getSettings().setBuiltInZoomControls(false);
        content.getSettings().setSupportZoom(false);
        content.getSettings().setDomStorageEnabled(true);
        content.setWebViewClient(new DialogWebViewClient(this, dialogView));
        content.setWebChromeClient(new DialogWebChromeClient(this));

        dialogView.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
        // The page view is logged at construction, even if show() is never called.
        PageLogUtils.logPageView(activity, url);
        // shown once the page has finished loading
        dialogView.setVisibility(View.INVISIBLE);
        content.loadUrl(url);
        return dialogView;
    }
}
