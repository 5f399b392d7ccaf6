/*
 * Base screen that shows a web page in a WebView, with a BeatLoadingView covering progress and
 * load failure. onCreate inflates the layout, wires the views in initViews and then calls onSetup,
 * where a subclass is expected to call loadPage. Page events from LiveFeedWebViewClient go through
 * onLoadState, which switches between the web page and the loading view and sets the loadFailed
 * and hasError flags that onPageFinished and onBackPressed read. FullscreenChromeClient moves
 * fullscreen video into fullViewContainer and records it in customView. Both inner clients only
 * take effect once they are set on webView.
 */
package com.obbelix.bangbang;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

public abstract class LiveFeedActivity2 extends LiveConfigActivity implements BeatLoadingView.OnReloadListener {
    /**
     * Assigned in initViews and set to null in onDestroy, so onResume and onPause check for null
     * before using it.
     */
    protected WebView webView;
    protected BeatLoadingView loadingView;
    private FrameLayout fullViewContainer;
    /**
     * Non-null only while a fullscreen video view sits in fullViewContainer; hasCustomView and
     * both FullscreenChromeClient callbacks test it.
     */
    private View customView = null;
    /**
     * Last address passed to loadPage, reloaded by onLoadState(0) when the user taps retry.
     */
    public String url;
    /**
     * Set by onLoadState(1) and cleared in onPageStarted, so an onPageFinished that follows a
     * failed load keeps the error image instead of showing the broken page.
     */
    private boolean loadFailed;
    /**
     * Drives the back key: while true and there is no web history, back closes the screen with
     * RESULT_OK.
     */
    private boolean hasError = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livefeed);
        // initViews must run before onSetup so webView and loadingView exist when a subclass loads
        // its page.
        initViews();
        
        onSetup();
    }
    
    protected void initViews() {
        webView = (WebView) findViewById(R.id.live_feed_his_webview);
        // Settings are applied before any page loads, so the first request already runs with
        // JavaScript and DOM storage on.
        configureWebSettings(webView.getSettings());
        fullViewContainer = (FrameLayout) findViewById(R.id.video_fullView);
        
        loadingView = (BeatLoadingView) findViewById(R.id.opinion_callback_loading);
        loadingView.setContentText(getString(R.string.pull_to_refresh_refreshing_label));
        // The loading animation starts at once, before any page has been requested.
        loadingView.start();
        loadingView.setOnReloadListener(this);
        
    }
    
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        // The later setAppCacheEnabled(false) overrides this, so the app cache ends up disabled.
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load go to the network, including retries through
        // onLoadState(0).
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
    }
    
    protected void loadPage(String url) {
        // The address is stored before loading so a failed load can be retried with the same
        // value.
        this.url = url;
        webView.loadUrl(url);
    }
    
    private boolean hasCustomView() {
        return customView != null;
    }
    
    /**
     * 视频全屏状态的回退按钮监听
     */
    protected void onFullscreenBack() {
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onResume();
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onPause();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the WebView here frees its resources; nulling the field makes the later
            // lifecycle checks skip it.
            webView.destroy();
            webView = null;
        }
    }
    
    /**
     * Order matters. Web history comes first. Then a failed page closes the screen with
     * RESULT_OK. Then fullscreen video is handled, and only then the default.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (hasError) {
            setResult(RESULT_OK);
            finish();
        } else if (hasCustomView()) {
            // onFullscreenBack is empty in this class, so unless a subclass overrides it, back
            // does nothing while a video is fullscreen.
            onFullscreenBack();
        } else {
            super.onBackPressed();
        }
    }
    
    public class LiveFeedWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so the WebView loads every link itself rather than
            // handing it to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load restarts the animation and clears both failure flags, so a retry
            // starts from a clean state.
            loadingView.start();
            loadFailed = false;
            hasError = false;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!loadFailed) {
                loadingView.stop(true);
                webView.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the WebView and shows the tap-to-refresh image; hasError is set afterwards so
            // back can close the screen.
            onLoadState(1);
            hasError = true;
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels that load, so such pages are never shown.
            handler.cancel();
        }
        
    }
    
    /**
     * State 0 is a retry: it stops the animation and reloads url, and onPageStarted then restarts
     * it. State 1 is a failure. Any other value is ignored. Example: a tap on the error image
     * calls onReload; if the network is up it calls onLoadState(0), which calls loadUrl, then
     * onPageStarted, then onPageFinished, which shows the page again.
     */
    public void onLoadState(int loadState) {
        switch (loadState) {
            case 0:
                loadingView.stop(true);
                webView.loadUrl(url);
                break;
            case 1:
                loadFailed = true;
                webView.setVisibility(View.GONE);
                loadingView.showClickableImage(R.drawable.location_fail, "网络好像不太好呀，点我刷新");
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 子类做初始化操作
     */
    protected void onSetup() {
    }
    
    @Override
    protected void onLiveConfigLoaded(LiveConfigBean param) {
    }
    
    public class FullscreenChromeClient extends WebChromeClient {
        /**
         * Set together with customView in onShowCustomView, so it is non-null whenever
         * onHideCustomView finds a custom view.
         */
        private CustomViewCallback customViewCallback = null;
        
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            webView.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            // 已处于全屏状态时，让新的视图立即隐藏
            if (customView != null) {
                // A second fullscreen request is dismissed at once through its own callback, and
                // the first video stays in place.
                callback.onCustomViewHidden();
            } else {
                fullViewContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                fullViewContainer.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            
            if (customView != null) {
                customView.setVisibility(View.GONE);
                fullViewContainer.removeView(customView);
                customView = null;
                fullViewContainer.setVisibility(View.GONE);
                // The WebView is told the view is gone only after it has been removed from the
                // container and the field cleared.
                customViewCallback.onCustomViewHidden();
                titleBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
            
        }
        
        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame is shown while a video buffers, in place of the WebView's
            // default progress view.
            FrameLayout frameLayout = new FrameLayout(getApplicationContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }
    }
    
    /**
     * 网络出现异常时提示
     */
    @Override
    public void onReload() {
        // 判断网络是否好了
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            AppUtils.showToast(getApplicationContext(), R.string.error_network);
        } else {
            onLoadState(0);
        }
    }
    
}
