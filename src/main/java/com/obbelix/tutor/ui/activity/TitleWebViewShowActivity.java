/*
 * Web page screen that reads a title, a URL and a cookie flag from the launch intent, syncs
 * cookies for the URL when allowed, installs its own WebViewClient and loads the page under the
 * given title. Leaving through the back key or onBackPressed sets RESULT_OK first.
 */
package com.obbelix.tutor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.obbelix.bangbang.CommWebActivity;
import com.obbelix.tutor.util.PageLogUtils;
import com.obbelix.util.Logger;

/**
 * 展示标题和webview的Activity
 */
public class TitleWebViewShowActivity extends CommWebActivity {

    private static final String TAG2 = TitleWebViewShowActivity.class.getSimpleName();

    private String title;
    private boolean cookieEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        currentUrl = getIntent().getStringExtra("url");
        // Cookies are synced unless the caller passes false; an empty URL skips the sync but is
        // still passed to loadUrl.
        cookieEnabled = getIntent().getBooleanExtra("cookie", true);
        Logger.info(TAG2, currentUrl);
        Logger.info(TAG2, "Visibility? = " + (webView.getVisibility() == View.VISIBLE));
        if (cookieEnabled) {
            if (!TextUtils.isEmpty(currentUrl)) {
                PageLogUtils.syncCookie(this, currentUrl);
            }
        }
        webView.setWebViewClient(new TitleWebViewClient(this));

        loadUrl(currentUrl);
        titleBar.setTitleBarText(title);
        titleBar.setObbelixTitleBarListener(new TitleWebViewBackListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        // Every key is reported as consumed, and the back key also sets RESULT_OK and finishes.
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
