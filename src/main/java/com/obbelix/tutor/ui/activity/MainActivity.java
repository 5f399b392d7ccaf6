/*
 * Home screen. initData subscribes to EventBus, stores a static weak reference, starts the
 * auto-exit and heart-beat services, loads the index ad URL and live config, and hands any "url"
 * extra to DeepLinkHandler. The tutor icon, CameraLiveEvent and DirectLiveEvent set liveType and
 * liveSource and call the inherited fetchConfig; onConfigLoaded, also reached from
 * LiveIntroduceOverEvent, then opens the camera, starts LiveActivity or opens PayMainActivity. A
 * PictureInfoEvent with the taken photo becomes an UploadImageTask for LiveActivity, so liveType,
 * liveConfig and liveOrderId must be set before it arrives.
 */
package com.obbelix.tutor.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.common.ActivityParamStore;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UploadTaskFactory;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.camera.CameraController;
import com.obbelix.camera.bean.ImEvalResult;
import com.obbelix.camera.bean.PictureInfoEvent;
import com.obbelix.camera.common.CameraType;
import com.obbelix.tutor.R;
import com.obbelix.tutor.manager.LiveMessageManager;
import com.obbelix.tutor.util.PageLogUtils;
import com.obbelix.tutor.common.AdConfigManager;
import com.obbelix.tutor.common.LiveLoadingManager;
import com.obbelix.tutor.common.DeepLinkHandler;
import com.obbelix.tutor.live.activity.LiveActivity;
import com.obbelix.tutor.live.model.AppendPhotoEvent;
import com.obbelix.tutor.live.model.CameraLiveEvent;
import com.obbelix.tutor.live.model.DirectLiveEvent;
import com.obbelix.tutor.live.push.Message;
import com.obbelix.tutor.model.LiveIntroduceOverEvent;
import com.obbelix.tutor.service.AutoExitService;
import com.obbelix.tutor.service.HeartBeatService;
import com.obbelix.tutor.ui.activity.live.LiveConfigActivity;
import com.obbelix.tutor.ui.activity.live.LiveHistoryActivity;
import com.obbelix.tutor.ui.activity.message.MessageMainActivity;
import com.obbelix.tutor.ui.activity.pay.PayMainActivity;
import com.obbelix.tutor.ui.views.CommHtmlView;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends LiveConfigActivity implements View.OnClickListener, CommHtmlView.OverrideUrlLoadingListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static handle to the current instance; weak so the static field does not keep a destroyed
     * activity alive. Set in initData.
     */
    static WeakReference<MainActivity> instance;
    /**
     * True between onResume and onPause.
     */
    static boolean isForeground;
    private static Handler handler = new MainHandler();
    MainViewHolder views;
    /**
     * 拍摄动画
     */
    private Animation takePictureAnimation;
    /**
     * 消息接收器
     */
    private MessageReceiver receiver;
    /**
     * 消息管理
     */
    private LiveMessageManager messageManager;
    /**
     * 拍照辅导时使用的相机
     */
    private CameraController cameraHelper;

    private LiveConfigBean liveConfig;

    private Intent autoExitIntent;

    private Intent heartBeatIntent;

    private String liveOrderId = null;

    /**
     * Decides what a PictureInfoEvent does: 2 starts LiveActivity with a new upload and src 4, 1
     * sends liveOrderId with the upload, and the initial -1 makes the photo be ignored.
     */
    private int liveType = -1;

    /**
     * Read by onConfigLoaded: 4 opens the camera, 2 opens LiveActivity for directLiveEvent; it
     * starts at 0, which does neither.
     */
    private int liveSource;

    /**
     * Kept from the last DirectLiveEvent until the config arrives, because its subject and answer
     * id are only sent to LiveActivity then.
     */
    private DirectLiveEvent directLiveEvent;

    @Override
    public void initViews() {
        views = new MainViewHolder();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below run only
        // while this activity exists.
        EventBus.getDefault().register(this);
        PageLogUtils.getInstance(getApplicationContext()).init();
        instance = new WeakReference<>(this);
        // views was built in initViews, which BaseActivity calls before initData, so the icon
        // already exists here.
        playEntryAnimation();
        registerReceivers();
        messageManager = LiveMessageManager.getInstance();
        autoExitIntent = new Intent(this, AutoExitService.class);
        // Both services are stopped in onDestroy with these same intents.
        startService(autoExitIntent);
        heartBeatIntent = new Intent(this, HeartBeatService.class);
        startService(heartBeatIntent);
        AdConfigManager.getInstance(this).getAdUrl("index", new MainIndexCallback(this));
        LiveLoadingManager.getInstance().loadConfig(getApplicationContext());

        // A deep link given at launch is handled here; later ones arrive through onNewIntent.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            DeepLinkHandler.getInstance().handleUri(this, url);
        }
    }

    @Override
    public void bindEvents() {
        views.tutorIcon.setOnClickListener(this);
        views.recordText.setOnClickListener(this);
        views.centerText.setOnClickListener(this);
        views.notifyIcon.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        configureWebSettings(views.webBanner.getSettings());
        // add callback to web view
        views.webBanner.setWebViewClient(new MainWebViewClient());
    }

    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
    }

    private void playEntryAnimation() {
        // tutorIcon scale animation
        takePictureAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_main_take_picture_scale);
        views.tutorIcon.startAnimation(takePictureAnimation);
    }

    private void registerReceivers() {
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obbelix.bangbang.broadcast.update_message");
        filter.addAction("com.obbelix.bangbang.broadcast.cancel_share_tip");
        // Unregistered in onDestroy.
        registerReceiver(receiver, filter);
        Logger.info(TAG, "mainactivityPid" + android.os.Process.myPid());
    }

    /**
     * Returns true on the first message with push id 5 that is unread, otherwise false; an empty
     * list gives false.
     */
    private boolean hasUnreadMessage() {
        boolean hasMsg = false;
        List<Message> msgs = messageManager.getMessages();
        for (Message msg : msgs) {
            if (msg.getPushId() == 5 && !msg.isRead()) {
                hasMsg = true;
                break;
            }
        }
        return hasMsg;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            DeepLinkHandler.getInstance().handleUri(this, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Refreshed on each resume from the message manager's list; MessageReceiver also toggles
        // the dot while the screen is alive.
        if (hasUnreadMessage()) {
            views.notifyRedPoint.setVisibility(View.VISIBLE);
        } else {
            views.notifyRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what initData set up, then exits the whole app, so closing this screen ends the
        // application.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        stopService(autoExitIntent);
        stopService(heartBeatIntent);
        BaseApplication.getInstance().exitApp();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly; it opens the confirmation dialog from
        // BaseActivity.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_notify:
                //点击消息图标
                UserEventLogger.recordMessage("18");
                startActivity(new Intent(this, MessageMainActivity.class));
                break;
            case R.id.iv_main_tutor:
                //点击拍照辅导
                UserEventLogger.recordMessage("21");
                // liveType 2 and liveSource 4 are set before fetching, so the loaded config opens
                // the camera and the photo then starts a new LiveActivity.
                liveType = 2;
                liveSource = 4;
                fetchConfig(true);
                break;
            case R.id.tv_main_record:
                //点击辅导记录
                UserEventLogger.recordMessage("31");
                startActivity(new Intent(this, LiveHistoryActivity.class));
                break;
            case R.id.tv_main_center:
                UserEventLogger.recordMessage("11");
                startActivity(new Intent(this, PayMainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String schema) {
        Logger.info(TAG, "schema = " + schema);
        UserEventLogger.recordMessage("51");
        if (schema.startsWith("tifenkuai://fudao")) {
            DeepLinkHandler.getInstance().handleUri(this, schema);
        } else if (StringUtils.isHttpUrl(schema)) {
            views.webBanner.loadUrl(schema);
        }
        return true;
    }

    @Subscribe
    public void onEvent(PictureInfoEvent event) {
        String path = event.getImgPath();
        ImEvalResult bean = event.getResult();
        // Both an image path and an evaluation result are needed to upload; otherwise the event is
        // treated as a shot that produced no usable photo.
        if (!TextUtils.isEmpty(path) && bean != null) {
            Map<String, String> params = buildUploadParams(bean);
            if (liveType == 2) {
                UploadImageTask task = UploadTaskFactory.createUploadTask(UploadTaskFactory.generateImageFileName(), UserSession.getLoginUid(), path, UploadHelper.getUploadUrl("1000033"), params);
                // Copies the stored config's balance values into LiveActivity's parameter store
                // before starting it.
                handleConfig(liveConfig);
                Intent intent = new Intent(this, LiveActivity.class);
                intent.putExtra("src", 4);
                intent.putExtra("upload_bean", task);
                startActivity(intent);
            } else if (liveType == 1) {
                // For liveType 1 the order id from the last AppendPhotoEvent is sent with the
                // upload, and no src extra is added.
                params.put("liveOrderId", liveOrderId);
                UploadImageTask task = UploadTaskFactory.createUploadTask(UploadTaskFactory.generateImageFileName(), UserSession.getLoginUid(), path, UploadHelper.getUploadUrl("1000033"), params);
                Intent intent = new Intent(this, LiveActivity.class);
                intent.putExtra("upload_bean", task);
                startActivity(intent);
            }
        } else {
            // A cancelled shot reopens the camera, reusing the existing controller when there is
            // one.
            if (event.getTakeCancel()) {
                if (cameraHelper != null) {
                    cameraHelper.launch();
                } else {
                    startCamera(this);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(AppendPhotoEvent event) {
        Context ctx = event.getSrcContext();
        String liveOrderId = event.getOrderId();
        // Remembers the order and switches to liveType 1 so the next photo carries this order id;
        // the camera opens on the sending screen, and only if it is an Activity.
        this.liveOrderId = liveOrderId;
        liveType = 1;
        if (ctx instanceof Activity) {
            startCamera((Activity) ctx);
        }
    }

    @Subscribe
    public void onEvent(DirectLiveEvent event) {
        this.directLiveEvent = event;
        // Stores the event for onConfigLoaded and sets liveSource 2; liveType is left as it was.
        liveSource = 2;
        fetchConfig(true);
    }

    @Subscribe
    public void onEvent(CameraLiveEvent event) {
        liveSource = 4;
        liveType = 2;
        fetchConfig(true);
    }

    @Subscribe
    public void onEvent(LiveIntroduceOverEvent event) {
        // A null config is ignored; otherwise it goes through the same path as a fetched one.
        LiveConfigBean liveConfig = event.getLiveBean();
        if (liveConfig != null) {
            onConfigLoaded(liveConfig);
        }
    }

    /**
     * Builds the upload form fields. For example, imageQuality 80, serverOcrTime 300 and city "New
     * York" give photoType 1, blur_value 80, ocrTime 300, res_type 2 and city New+York.
     */
    private Map<String, String> buildUploadParams(ImEvalResult pictureInfoBean) {
        // 上传图片
        Map<String, String> params = new HashMap<>();
        // 图片上传需要的相关参数
        params.put("photoType", String.valueOf(1));
        if (pictureInfoBean != null) {
            // 图片质量
            params.put("blur_value", String.valueOf(pictureInfoBean.imageQuality));
            // 服务器端自动批改时间
            params.put("ocrTime", String.valueOf(pictureInfoBean.serverOcrTime));
        }
        params.put("res_type", String.valueOf(2));
        BBLocation location = AppSettings.getLocation(getApplicationContext());
        if (location != null && location.getCityName() != null) {
            try {
                // City names are URL-encoded as UTF-8, which every Java runtime must support, so
                // the catch is not reached in practice.
                params.put("city", URLEncoder.encode(location.getCityName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected void onConfigLoaded(LiveConfigBean liveBean) {
        // Kept for the later PictureInfoEvent, which copies it again into LiveActivity's
        // parameters.
        liveConfig = liveBean;
        // When isOpenNextOrder is false the event is logged and PayMainActivity opens instead, and
        // liveSource is not acted on.
        if (liveBean.isOpenNextOrder()) {
            handleConfig(liveBean);
            // Only sources 4 and 2 do anything; with source 2 and no DirectLiveEvent yet, nothing
            // is started.
            if (liveSource == 4) {
                startCamera(this);
            } else if (liveSource == 2) {
                if (directLiveEvent != null) {
                    Intent intent = new Intent(this, LiveActivity.class);
                    intent.putExtra("src", liveSource);
                    intent.putExtra("subject", directLiveEvent.getSubjectId());
                    intent.putExtra("answer_id", directLiveEvent.getAid());
                    startActivity(intent);
                }
            }
        } else {
            UserEventLogger.recordMessage("212");
            startActivity(new Intent(this, PayMainActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 10001 go to the camera controller only when RESULT_OK; if no
        // controller is held, a SYSTEM one is created to read the result.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraHelper != null) {
                    cameraHelper.onActivityResult(requestCode, resultCode, data);
                } else {
                    cameraHelper = new CameraController(this, CameraType.SYSTEM, null);
                    cameraHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 10002) {
            // A result code of -10 for request 10002 records the system camera status as true in
            // AppSettings.
            if (resultCode == -10) {
                AppSettings.setSystemCameraStatus(this, true);
            }
        }
    }

    private void handleConfig(LiveConfigBean liveBean) {
        // Nothing is written for a null config; otherwise the balance, available balance, balance
        // type and first-order flag go into the map ActivityParamStore keeps for LiveActivity.
        if (liveBean != null) {
            Map map = ActivityParamStore.getParams(LiveActivity.class);
            map.put("balance", liveBean.getBalance());
            map.put("available_balance", liveBean.getAvailableBalance());
            map.put("balance_type", liveBean.getBalanceType());
            map.put("is_first_order", liveBean.isFirstOrder());
        }
    }

    /**
     * Opens the system or custom camera according to AppSettings, launched from the given
     * activity, which may be another screen; for the system camera message 4112 is also posted to
     * the static handler 1500 ms later.
     */
    private void startCamera(Activity context) {
        if (AppSettings.isSystemCameraOn(this)) {
            cameraHelper = new CameraController(context, CameraType.SYSTEM, null);
        } else {
            cameraHelper = new CameraController(context, CameraType.CUSTOM, null);
        }
        cameraHelper.launch();
        if (AppSettings.isSystemCameraOn(this)) {
            handler.sendEmptyMessageDelayed(4112, 1500L);
        }
    }

    /**
     * Non-http addresses go to DeepLinkHandler and are reported as handled; http ones keep
     * WebViewClient's default behaviour.
     */
    public class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled;
            if (!StringUtils.isHttpUrl(url)) {
                DeepLinkHandler.getInstance().handleUri(MainActivity.this, url);
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Looks up the layout's views, so it must be built after setContentView, which BaseActivity
     * runs before initViews; the banner's background is made transparent.
     */
    class MainViewHolder {
        public RelativeLayout rootLayout;
        public WebView webBanner;
        public ImageView notifyRedPoint;
        public ImageView notifyIcon;
        public ImageView tutorIcon;
        public TextView recordText;
        public TextView centerText;

        public MainViewHolder() {
            rootLayout = (RelativeLayout) findViewById(R.id.rl_main_root);
            webBanner = (WebView) findViewById(R.id.commwv_main_bannar);
            notifyRedPoint = (ImageView) findViewById(R.id.iv_main_notify_red_point);
            notifyIcon = (ImageView) findViewById(R.id.iv_main_notify);
            tutorIcon = (ImageView) findViewById(R.id.iv_main_tutor);
            recordText = (TextView) findViewById(R.id.tv_main_record);
            centerText = (TextView) findViewById(R.id.tv_main_center);

            webBanner.setBackgroundColor(0);
            webBanner.getBackground().setAlpha(1);
        }
    }

    /**
     * Shows the red dot on an update_message broadcast and hides it on cancel_share_tip;
     * registered in initData and unregistered in onDestroy.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obbelix.bangbang.broadcast.update_message")) {
                views.notifyRedPoint.setVisibility(View.VISIBLE);
            } else if (action.equals("com.obbelix.bangbang.broadcast.cancel_share_tip")) {
                views.notifyRedPoint.setVisibility(View.GONE);
            }
        }
    }
}
