/*
 * Activity that hosts one WebView, with a loading animation and a data container that switches
 * between data, retry and empty views. onCreate sets the layout, and onLoadMore wires the
 * settings, PageClient, ChromeClient and reload listeners. initExtras then lets subclasses start a
 * load through loadUrl, which keeps currentUrl for reloads. PageClient drives the views from page
 * events and the loadFailed flag. ChromeClient's file chooser hooks go through openFileChooser2,
 * and the result comes back in onActivityResult under request code 10001.
 */
package com.obbelix.bangbang;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.bangbang.share.BaseShareActivity;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;

import java.io.File;

/**
 * <p/>
 * 通用的web activity，已封装好wrbview和加载提示方式
 */
public class CommWebActivity extends BaseShareActivity implements BeatLoadingView.OnReloadListener {
    private static final String TAG = CommWebActivity.class.getSimpleName();
    protected WebView webView;
    protected BeatLoadingView loadingView;
    protected DataContainerView dataContainer;
    //被[重新]加载的URL，如果重新加载，此地址将被重新加载
    protected String currentUrl;
    /**
     * Set by a load error and reset when the next page starts; onPageFinished reads it.
     */
    private boolean loadFailed;
    /**
     * The pending WebView upload callback; it is non-null only between openFileChooser2 and the
     * matching result.
     */
    protected ValueCallback<Uri> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        onLoadMore();
        initExtras();
    }

    /**
     * 初始化webview
     */
    protected void onLoadMore() {
        dataContainer = (DataContainerView) findViewById(R.id.data_container_comm_web);
        // The WebView lives inside the container's data view, so the container must be found
        // first.
        webView = (WebView) dataContainer.getDataView().findViewById(R.id.comm_webview);
        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings); //默认配置
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        loadingView = (BeatLoadingView) findViewById(R.id.comm_web_loadview);
        loadingView.setOnReloadListener(this);
        loadingView.start();//开启加载进度
        // The retry view reloads currentUrl directly, without the network check that onReload
        // makes.
        dataContainer.setOnRetryViewClickListener(new ReloadClickListener(this));

    }

    protected void openFileChooser2(ValueCallback<Uri> filePathCallback) {
        // A newer chooser request overwrites any earlier pending callback.
        this.filePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // 请求码 10001：选择文件
        startActivityForResult(Intent.createChooser(i, "选择文件"), 10001);
    }

    /**
     * Resolves the picked content Uri to a file path through the media DATA column, and returns a
     * file Uri only for png or jpg paths. A cancel (null data), a failed query, another extension
     * or any exception gives null. For example, "/sdcard/a.jpg" becomes a file Uri, while
     * "/sdcard/a.jpeg" or "/sdcard/a.Png" shows the toast and returns null.
     */
    protected Uri parseImageUri(Intent data) {
        Uri value = null;

        if (data == null) {
            return value;
        }
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
            if (cursor == null) {
                AppUtils.showToast(CommWebActivity.this, "上传的图片仅支持png或jpg格式");
                return value;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // If the cursor has no rows, the read below throws and the catch leaves the result
            // null.
            cursor.moveToFirst();
            String path = cursor.getString(column_index);

            if (path == null
                    || (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG"))) {
                AppUtils.showToast(CommWebActivity.this, "上传的图片仅支持png或jpg格式");
            } else {
                value = Uri.fromFile(new File(path));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result for this request, including a cancel, delivers exactly one value and clears
        // the callback so it is not reused.
        if (requestCode == 10001 && filePathCallback != null) {
            Uri value = parseImageUri(data);
            filePathCallback.onReceiveValue(value);
            filePathCallback = null;
        }
    }

    public class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        // WebView 选择文件时的回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            CommWebActivity.this.openFileChooser2(valueCallback);
        }

        /**
         * Like the other overloads, this one ignores acceptType and capture; the chooser always
         * asks for images.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            CommWebActivity.this.openFileChooser2(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
            CommWebActivity.this.openFileChooser2(filePathCallback);
        }

    }

    /**
     * 配置webview属性
     *
     * @param settings
     */
    protected void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        // App cache ends up disabled, because the later setAppCacheEnabled(false) overrides this
        // call; pages load with LOAD_NO_CACHE.
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(settings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        String userAgent = settings.getUserAgentString();
        // For example, version code 42 gives "<default agent> tifenkuai/42", since File.separator
        // is "/" on Android.
        userAgent = userAgent + " tifenkuai" + File.separator + DeviceInfo.getVersionCode(CommWebActivity.this);
        settings.setUserAgentString(userAgent);

    }

    public void loadUrl(String url) {
        // The URL is stored before loading so that both reload paths repeat it.
        this.currentUrl = url;
        webView.loadUrl(url);
    }

    public class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start restarts the loading view and clears an earlier failure, so
            // onPageFinished can show the data view again.
            loadingView.start();
            loadFailed = false;
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.stop(true);
            // onPageFinished still fires after an error; loadFailed keeps the retry view instead
            // of showing the data view.
            if (!loadFailed) {
                dataContainer.showDataView();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingView.stop(true);
            // Marks the failure and shows the retry view, so the later onPageFinished skips
            // showDataView.
            handleLoadAction(1);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); //证书校验失败，不继续加载
            loadingView.stop(true);
            // The SSL case shows the empty view rather than the retry view, and it does not set
            // loadFailed.
            dataContainer.showEmptyView();
        }
    }

    // loadStatus 加载状态：0 重新加载当前URL，1 加载失败
    protected void handleLoadAction(int loadStatus) {

        // The loading view stops for both statuses; any other value does only this.
        this.loadingView.stop(true);
        switch (loadStatus) {
            case 0: //重新加载
                webView.loadUrl(currentUrl);
                break;
            case 1:  //加载失败
                loadFailed = true;
                dataContainer.showRetryView();
                break;

        }
    }

    protected void initExtras() {
    }

    @Override
    public void onReload() {
        // Without a network no reload is tried; the retry view stays and a toast is shown.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            handleLoadAction(0);
        } else {
            dataContainer.showRetryView();
            loadingView.stop(true);
            AppUtils.showToast(getApplicationContext(), R.string.convert_centre_no_network_toast);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // API 11 及以上同步调用 WebView 的 onResume & onPause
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first; the activity handles it only when no history
        // is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 按下的如果是BACK，且WebView可以后退
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
