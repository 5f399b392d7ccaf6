/*
 * Runs one process-wide live tutoring screen session that outlives the activity hosting it.
 * attach() inflates and wires the layout the first time and re-hosts the kept view tree on later
 * calls, while detach() unhooks it without ending the session. On first attach the "src" extra
 * picks which question data is read and stored params give the balances, then an audio check
 * starts; onAudioCheckComplete either uploads a pending image or builds an OrderInfo, fills the
 * gallery and creates the LiveManager call. LiveManager's status then decides what clicks, back
 * presses, phone calls and exits do, and destroySession() stops the handler, receiver, queue and
 * monitors and clears the singleton.
 */
package com.obbelix.tutor.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.ActivityParamStore;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.model.LiveImage;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.CircleFlowIndicator;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.bangbang.views.ObbelixTitleBarView;
import com.obbelix.bangbang.views.ObbelixTitleBarView.TitleBarListener;
import com.obbelix.camera.CameraController;
import com.obbelix.camera.common.CameraType;
import com.obbelix.live.LiveCallback;
import com.obbelix.live.LiveLog;
import com.obbelix.live.LiveManager;
import com.obbelix.live.model.EndLiveModel;
import com.obbelix.live.model.OrderInfo;
import com.obbelix.tutor.R;
import com.obbelix.tutor.common.ImageUploadHelper;
import com.obbelix.tutor.common.NewCameraType;
import com.obbelix.tutor.live.activity.LiveActivity;
import com.obbelix.tutor.live.activity.LiveSTCancelActivity;
import com.obbelix.tutor.live.activity.LiveTCCancelActivity;
import com.obbelix.tutor.live.adapter.LiveImageAdapter;
import com.obbelix.tutor.live.alarm.AlarmPlayer;
import com.obbelix.tutor.live.audiocheck.AudioLevelMonitor;
import com.obbelix.tutor.live.callback.LiveEventListener;
import com.obbelix.tutor.live.model.AppendPhotoEvent;
import com.obbelix.tutor.live.model.PriorityMessage;
import com.obbelix.tutor.live.service.KeepAliveService;
import com.obbelix.tutor.live.views.LiveMessageView;
import com.obbelix.tutor.live.views.ScreenDrawView;
import com.obbelix.tutor.live.views.ObbelixWebViewDialog;
import com.obbelix.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the listener for view clicks, title bar buttons, the priority queue and live events,
 * so all of those callbacks land on this one object and share its fields.
 */
public class LiveViewSession implements View.OnClickListener, TitleBarListener, LiveMessageQueue.OnQueueChangeListener, LiveEventListener {

    /**
     * Created lazily under getInstance's lock and set back to null by destroySession, so the next
     * getInstance after a destroy returns a fresh session with default field values.
     */
    private static volatile LiveViewSession instance;

    /**
     * Launch source from the "src" extra, default 15: 0 and 1 need the fid and img_url extras, 2
     * and 3 need answer_id, 4 reads an optional upload task, and 15 exits; any other value reads
     * no extras and carries on.
     */
    private int source;
    int subject;
    String answerId;
    /**
     * Pending upload task; when it is non-null at audio-check completion it is uploaded instead of
     * starting a question, and the bottom button can re-send it.
     */
    UploadImageTask uploadBean;
    LiveMessageView messageView;
    /**
     * Built on first attach with this session as its listener; messages it releases come back
     * through onMessageChanged.
     */
    private LiveMessageQueue priorityMessageQueue;
    TextView timeCountText;
    View bottomPanel;
    private View panelBackground;
    private View callPanel;
    private View cameraPanel;
    private ImageView arrowView;
    private ImageView arrowBackgroundView;
    TextView connectionStatusText;
    int teacherId;
    private CircleFlowIndicator flowIndicator;
    private TextView promptText;
    Button bottomButton;
    private TitleBarActivity activity;
    private ObbelixWebViewDialog audioGuideDialog;
    OrderInfo orderInfo;
    AlarmPlayer liveHelper;
    LiveNetworkMonitor liveFlow;
    private Context appContext;
    private View rootView;
    private SpringViewAnimator panelController;
    ObbelixTitleBarView titleBar;
    View galleryLayout;
    private ViewPager viewPager;
    private LiveImageAdapter galleryAdapter;
    String fid;
    String orderId;
    String imgUrl;
    /**
     * Defaults to ten minutes; handlePopupMessage replaces the seconds value from the popup bundle
     * and derives this as seconds times 1000, e.g. 300 gives 300000.
     */
    long dispenseTimeMs = 600000L;
    long dispenseTimeSeconds = 600L;
    int intervalMs = 500;
    int elapsedCount = 0;
    int retryCount = 0;
    int popupTime = 0;
    int waitSeconds = 0;
    int reconnectCount = 0;
    int tipCount = 0;
    int grabCount = 0;
    int reviewTicks = 0;
    List<LiveImage> images = new ArrayList<>();
    /**
     * -1 marks a value not supplied in the stored params; attach ends the session when
     * availableBalance is still zero or below after loadOrderExtras, so a missing value also
     * exits.
     */
    private int balance = -1;
    private int availableBalance = -1;
    private int balanceType = 0;
    private boolean isFirstOrder = false;
    private String question = null;
    private String domain = null;
    ScreenDrawView drawView = null;
    /**
     * Epoch milliseconds, -1 meaning unset; scheduleTcTimeout arms its timer only when this has
     * been stamped by a popup and teacherJoinTime is still unset, and restartAudioCheck puts both
     * back to -1.
     */
    private long lastMessageTime = -1L;
    private long teacherJoinTime = -1L;
    boolean timeoutFired = false;
    boolean ready = true;
    /**
     * Set only when a TC_LINKED cancel is requested with the feedback setting at 1; handleEndLive
     * then opens the cancel feedback screen before exiting.
     */
    private boolean stopRequested = false;
    /**
     * Passed to setVolumeControlStream; 3 is the platform's AudioManager.STREAM_MUSIC, so hardware
     * volume keys adjust media volume on this screen.
     */
    int volumeStream = 3;
    /**
     * Gallery page saved by detach and restored when the kept view tree is re-attached.
     */
    private int pageIndex = 0;
    LiveEventState eventState = LiveEventState.DEFAULT;
    /**
     * The callback, handler and receiver objects each receive this session; the handler is bound
     * to the main looper, so the messages and runnables it runs execute on the UI thread.
     */
    LiveCallback liveListener = new SessionLiveCallback(this);
    Handler handler = new LiveViewHandler(this, Looper.getMainLooper());
    private BroadcastReceiver uploadReceiver = new UploadBroadcastReceiver(this);

    /**
     * 整个直播UI中的全局状态，
     */
    public enum LiveEventState {
        /**
         * 默认状态 - 相当于未开始
         */
        DEFAULT,

        /**
         * 音频检测正常完成
         */
        AUDIO_CHECK_COMPLETE,

        WAIT_FOR_TC,

        AUDIO_CONNECT_STARTED,

        AUDIO_CONNECT_FAILED,

        NO_TC
    }

    /**
     * Private so instances come only from getInstance.
     */
    private LiveViewSession() {
    }

    /**
     * Synchronized on the class so two first calls racing cannot create two sessions.
     */
    public static synchronized LiveViewSession getInstance() {
        if (instance == null) {
            instance = new LiveViewSession();
        }
        return instance;
    }

    /**
     * Application context captured in attach and kept after detach, so service and broadcast
     * registration calls work while no activity is hosted.
     */
    final Context getContext() {
        return appContext;
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    private String getString(int id) {
        return getResources().getString(id);
    }

    final TitleBarActivity getActivity() {
        return activity;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    final boolean isActivityAttached() {
        return activity != null;
    }

    /**
     * Hands the flag to the host activity's dismissDialog and does nothing while detached; dialog
     * paths call it with false before building a new dialog.
     */
    private void setAudioEnabled(boolean enabled) {
        if (getActivity() != null) {
            getActivity().dismissDialog(enabled);
        }
    }

    /**
     * Only dismisses the host activity's loading indicator; it is a no-op while detached.
     */
    final void stopCall() {
        if (getActivity() != null) {
            getActivity().dismissLoading();
        }
    }

    /**
     * Returns the host activity's title bar view, or null while no activity is attached.
     */
    final View getCameraView() {
        return getActivity() == null ? null : getActivity().getTitleBar();
    }

    /**
     * 显示一个Loading框
     */
    private void showHint(String text) {
        if (getActivity() != null) {
            getActivity().showLoadingWithMessage(text);
        }
    }

    /**
     * 执行Intent跳转
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns null while detached, so every caller null-checks; the new dialog is registered on
     * the host activity through setDialog.
     */
    private ObbelixDialog createDialog(Activity activity, String title, String content, boolean useSingleButton) {
        if (getActivity() == null) {
            return null;
        }
        ObbelixDialog dlg = new ObbelixDialog(activity, title, content, useSingleButton);
        getActivity().setDialog(dlg);
        return dlg;
    }

    /**
     * Reads the params stored for LiveActivity; a key that is absent leaves its field unchanged,
     * and present values are cast straight to int or boolean, so a stored value of another type
     * throws ClassCastException.
     */
    private void loadOrderExtras() {
        Map<String, Object> extraMap = ActivityParamStore.getParams(LiveActivity.class);
        Object b1 = extraMap.get("balance");
        if (b1 != null) {
            this.balance = (int) b1;
        }
        Object b2 = extraMap.get("available_balance");
        if (b2 != null) {
            this.availableBalance = (int) b2;
        }
        Object b3 = extraMap.get("balance_type");
        if (b3 != null) {
            this.balanceType = (int) b3;
        }
        Object b4 = extraMap.get("is_first_order");
        if (b4 != null) {
            this.isFirstOrder = (boolean) b4;
        }
    }

    /**
     * Precondition: any previous activity must have been detached first, otherwise this throws
     * instead of silently swapping hosts.
     */
    public void attach(TitleBarActivity ctx, Intent intent) {
        if (activity != null) {
            throw new RuntimeException(
                    "onActivityCreate: mActivity != null, not detached for last activity");
        }

        activity = ctx;

        appContext = ctx.getApplicationContext();
        // A new AlarmPlayer is made on every attach, bound to the activity being attached.
        liveHelper = new AlarmPlayer(ctx);

        // Keeps the screen from sleeping while this activity hosts the session.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setVolumeControlStream(volumeStream);

        // A kept rootView means the session is being re-attached after detach(): the view tree is
        // reused (its title bar, which setContentView hands to the new activity, goes back to the
        // session), and the adapter is rebuilt against the new activity's fragment manager and
        // returned to the page saved in pageIndex.
        if (rootView != null) {
            // 如果已存在，那么直接执行View添加
            ctx.setContentView(rootView);
            titleBar.setObbelixTitleBarListener(this);
            galleryAdapter = new LiveImageAdapter(getActivity().getSupportFragmentManager(),
                    images, handler);
            viewPager.setAdapter(galleryAdapter);
            viewPager.setCurrentItem(pageIndex);

        } else {
            // 如果不存在，则执行初始化操作
            Intent serviceIntent = new Intent(getContext(), KeepAliveService.class);
            // The keep-alive service is started only on first attach; destroySession stops it.
            getContext().startService(serviceIntent);

            rootView = View.inflate(getActivity(), R.layout.activity_live, null);
            ctx.setContentView(rootView);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.obbelix.bangbang.broadcast.live_upload_progress");
            filter.addAction("com.obbelix.bangbang.broadcast.live_upload_success");
            filter.addAction("com.obbelix.bangbang.broadcast.live_upload_faile");
            filter.addAction("com.obbelix.bangbang.broadcast.live_feed_upload_faile");
            filter.addAction("com.obbelix.bangbang.broadcast.live_feed_upload_success");

            // Registered only on first attach and unregistered in destroySession, so re-attaching
            // never registers the receiver twice.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, filter);

            // 查找控件
            titleBar = (ObbelixTitleBarView) findView(R.id.skin_obbelix_titlebar);
            titleBar.setObbelixTitleBarListener(this);

            galleryLayout = findView(R.id.live_gallery_layout);
            viewPager = (ViewPager) findView(R.id.live_viewpager);
            promptText = (TextView) findView(R.id.live_prompt_message);
            messageView = (LiveMessageView) findView(R.id.live_message_view);
            drawView = (ScreenDrawView) findView(R.id.live_screenView);
            flowIndicator = (CircleFlowIndicator) findView(R.id.live_gallery_flow_indicator);
            flowIndicator.setActiveColor(Color.parseColor("#7ED4FF"));
            flowIndicator.setInactiveColor(Color.parseColor("#FFFFFF"));
            connectionStatusText = (TextView) findView(R.id.live_connection_status);
            bottomButton = (Button) findView(R.id.skin_live_buttom_btn);

            bottomPanel = findView(R.id.live_buttom_panel);

            panelBackground = findView(R.id.live_panel_bg);
            callPanel = findView(R.id.live_panel_call);
            timeCountText = (TextView) findView(R.id.live_buttom_timecount);

            cameraPanel = findView(R.id.live_panel_camera);
            arrowView = (ImageView) findView(R.id.live_panel_arrow);
            arrowBackgroundView = (ImageView) findView(R.id.live_panel_arrow_bg);

            // The animator owns showing and hiding of the background, camera and call panels and
            // the arrow; hideCallPanel and scheduleAutoHide go through it.
            panelController = new SpringViewAnimator(
                    panelBackground, cameraPanel, callPanel, arrowView);

            // 优先级消息队列
            priorityMessageQueue = new LiveMessageQueue();
            priorityMessageQueue.setListener(this);

            // Cleared so a TC timeout cannot be armed from timestamps left over from an earlier
            // run.
            teacherJoinTime = -1;
            lastMessageTime = -1;

            // 读取数据，开始执行
            source = intent.getIntExtra("src", 15);

            // Image sources need both fid and img_url; if either is missing the session exits
            // before balances are read.
            if (this.source == 0 || this.source == 1) {
                fid = intent.getStringExtra("fid");
                imgUrl = intent.getStringExtra("img_url");

                if (fid == null || imgUrl == null) {
                    exitLive();
                    return;
                }
            } else if (this.source == 2 || this.source == 3) {
                // The main screen sends the subject id as it came in the link, a String.
                String subjectId = intent.getStringExtra("subject");
                // The regex check keeps parseInt from throwing on non-digit text: "12" gives 12,
                // while "abc", an empty string or a missing extra all give -1.
                subject = subjectId != null && subjectId.matches("\\d+") ? Integer.parseInt(subjectId) : -1;
                answerId = intent.getStringExtra("answer_id");
                question = intent.getStringExtra("question");
                domain = intent.getStringExtra("domain");

                if (answerId == null) {
                    exitLive();
                    return;
                }
            } else if (source == 4) {
                // No required extras here; if upload_bean is absent uploadBean stays null and
                // audio-check completion starts a normal question instead.
                uploadBean = (UploadImageTask) intent.getSerializableExtra("upload_bean");
            } else if (source == 15) {
                // 不存在的情况，直接退出
                exitLive();
                return;
            }

            // Balances are read only after the source checks, so an early exit above skips them.
            loadOrderExtras();

            // Zero, negative or missing (-1) available balance finishes the activity and destroys
            // the session in the middle of attach.
            if (availableBalance <= 0) {
                LiveLog.e("mAvailableBalance = " + availableBalance);
                exitLive();

            } else {
                galleryAdapter = new LiveImageAdapter(getActivity().getSupportFragmentManager(),
                        images, handler);
                viewPager.setAdapter(galleryAdapter);
                viewPager.addOnPageChangeListener(new ViewPagerPageListener(this));

                findView(R.id.live_panel_folder).setOnClickListener(this);
                findView(R.id.live_buttom_cancel).setOnClickListener(this);
                findView(R.id.live_buttom_camera).setOnClickListener(this);
                bottomButton.setOnClickListener(this);

                // The network monitor is created only on this path, so methods using liveFlow rely
                // on attach having reached here.
                liveFlow = new LiveNetworkMonitor(this);
                liveFlow.startAudioCheck(); // 开始音频检测，之后的逻辑操作需要通过回调处理
                messageView.showAudioChecking();

                ready = true;
            }
        }
    }

    /**
     * Leaves the session, views and call running: the page is saved, the adapter bound to the old
     * activity's fragment manager is dropped, and rootView is removed from its parent so the next
     * activity can take it via setContentView. The audio guide is dismissed because it belongs to
     * the old activity.
     */
    public void detach() {
        dismissAudioGuide();

        pageIndex = viewPager.getCurrentItem();
        viewPager.setAdapter(null);

        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        activity = null;
    }

    /**
     * Does nothing while detached; the dialog is built once and reused until dismissAudioGuide
     * clears the reference.
     */
    private void showAudioGuide() {
        if (!isActivityAttached()) {
            return;
        }
        // Check if the audio guide is created, otherwise, create one
        if (audioGuideDialog == null) {
            String url = UploadHelper.getCachedDeviceId() + "h5/audioAuth.html?brand=%s&model=%s";

            try {
                // Fills the two %s slots with the device manufacturer and model; if formatting
                // throws, url keeps the unformatted template.
                url = String.format(url, Build.MANUFACTURER, Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LiveLog.e("AudioErrorGuideActivity url:" + url + File.separator + "!@#$% : " + UserSession.getSessionText());
            audioGuideDialog = new ObbelixWebViewDialog(getActivity(),
                    null,
                    url,
                    false);
            audioGuideDialog.setOnDismissListener(
                    new AudioGuideDismissListener(this));
        }
        audioGuideDialog.show();
    }

    private boolean isAudioGuideShowing() {
        return (audioGuideDialog != null && audioGuideDialog.isShowing());
    }

    /**
     * The reference is cleared even when the dialog was not showing, so the next showAudioGuide
     * builds one against the current activity.
     */
    private void dismissAudioGuide() {
        if (isAudioGuideShowing()) {
            audioGuideDialog.finishDismiss(false);
        }
        audioGuideDialog = null;
    }

    final void hideBottomPanel() {
        bottomPanel.setVisibility(View.GONE);
    }

    final void hideCallPanel() {
        panelController.hide();
    }

    /**
     * Toggles the panels: a pending 103 message is removed first so an older delay cannot fire
     * after this toggle; if either panel is visible they are hidden, otherwise they are shown, but
     * only when a LiveManager exists, and 103 is queued after delay.
     */
    final void scheduleAutoHide(long delay) {
        handler.removeMessages(103);
        if (callPanel.getVisibility() == View.VISIBLE
                || cameraPanel.getVisibility() == View.VISIBLE) {
            hideCallPanel();
        } else {
            if (LiveManager.getInstance() == null) {
                return;
            }
            // 从隐藏态到显示态
            panelController.show();
            handler.sendEmptyMessageDelayed(103, delay);
        }
    }

    /**
     * Acts only in TC_FILTER, only once per join (teacherJoinTime still -1) and only after a popup
     * stamped lastMessageTime. The delay pads to 3 s after that popup: popup at t and now t+1200
     * gives 1800 ms; a gap above 3000 or below zero gives 0.
     */
    final void scheduleTcTimeout() {
        LiveManager manager = LiveManager.getInstance();

        if (LiveManager.LiveStatus.TC_FILTER.compareTo(manager.getStatus()) == 0) {
            if (teacherJoinTime == -1 && lastMessageTime != -1) {
                timeoutFired = false; // 是否被触发过
                teacherJoinTime = new Date().getTime();

                // 不足3s时补足到3s
                long duration = teacherJoinTime - lastMessageTime;
                long delay = 0;
                if (duration >= 0 && duration <= 3000L) {
                    delay = 3000L - duration;
                }
                handler.postDelayed(new TcTimeoutRunnable(this), delay);
            }
        }
    }

    /**
     * Messages sent before the queue exists (before first attach) are dropped silently.
     */
    final void sendPriorityMessage(int type, String text, long delay) {
        if (priorityMessageQueue != null) {
            PriorityMessage message = new PriorityMessage(type, text);
            priorityMessageQueue.addDelayedMessage(message, delay);
        }
    }

    /**
     * Switches to a terminal status layout: title bar and bottom button visible with the given
     * text, while gallery, drawing view, connection status, bottom panel and prompt are hidden.
     */
    final void showStatusText(String text) {
        titleBar.setVisibility(View.VISIBLE);
        galleryLayout.setVisibility(View.GONE);
        bottomButton.setVisibility(View.VISIBLE);

        bottomButton.setText(text);
        drawView.setVisibility(View.INVISIBLE);
        connectionStatusText.setVisibility(View.GONE);

        messageView.hideBottomTitlePassTime();
        hideBottomPanel();
        hidePrompt();
    }

    /**
     * lastMessageTime is stamped even for a null message, which is what lets scheduleTcTimeout
     * arm. A bundle without "maxDispenseTime" yields 0 from getLong, so both dispense fields
     * become 0.
     */
    final void handlePopupMessage(Message msg) {
        lastMessageTime = new Date().getTime();
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String title = bundle.getString("popupTitle");
            String content = bundle.getString("popupContent");
            String rightText = bundle.getString("popupButton");

            dispenseTimeSeconds = bundle.getLong("maxDispenseTime");
            dispenseTimeMs = dispenseTimeSeconds * 1000;
            popupTime = bundle.getInt("popupTime");

            setAudioEnabled(false);

            // Single-button dialog, shown only while attached because createDialog returns null
            // otherwise.
            ObbelixDialog dialog = createDialog(getActivity(), title, content, true);
            if (dialog != null) {
                dialog.show();
                dialog.setRightButtonHighlight(true);
                dialog.setRightButtonText(rightText);
                dialog.setMessageIconRes(R.mipmap.alert_view_ticket);
                dialog.setPositiveListener(new DismissClickListener(this));
            }
        }
    }

    /**
     * With the live started, drawings are uploaded first and EndLiveCallback continues with the
     * result; otherwise loading is dismissed, the cancel feedback screen is opened when
     * stopRequested is set, and the session exits. Without a LiveManager nothing happens.
     */
    final void handleEndLive(EndLiveModel result) {
        LiveLog.e("finshLive 被调用：" + (result == null ? "null" : "not null"));

        LiveManager manager = LiveManager.getInstance();
        if (manager == null) {
            return;
        }

        if (manager.isLiveStarted()) {
            // 检测是否有涂鸦图片要提交
            saveDrawings(new EndLiveCallback(this, result));
        } else {
            stopCall();
            if (this.stopRequested && getActivity() != null) {
                Intent intent = new Intent(getContext(), LiveSTCancelActivity.class);
                intent.putExtra("live_uid", UserSession.getLoginUid());
                intent.putExtra("live_teacherid", manager.getAssignedTeacherId());
                intent.putExtra("live_orderid", manager.getOrderId());
                getActivity().startActivity(intent);
            }
            exitLive();
        }
    }

    /**
     * 处理涂鸦图片，没有涂鸦时直接回调
     */
    private void saveDrawings(LiveMediaUtils.ResultCallback callback) {
        // A null callback means nothing runs, not even the drawing check; a null bitmap list runs
        // the callback at once, otherwise the pages are uploaded under orderId and the callback is
        // handed on.
        if (callback == null) {
            return;
        }
        List<String> list = drawView.getDrawBitmaps();
        if (list == null) {
            callback.onResult();
        } else {
            LiveMediaUtils.uploadPages(getContext(), orderId, list, callback);
        }
    }

    private void showPrompt(String text) {
        promptText.setVisibility(View.VISIBLE);
        // Parsed with Html.fromHtml, so prompt text may carry markup.
        promptText.setText(Html.fromHtml(text));
    }

    final void hidePrompt() {
        promptText.setVisibility(View.GONE);
    }

    /**
     * Matches only type-10 images by aid and stops at the first match; status is written only when
     * it differs, while stem and domain are always overwritten. The adapter is refreshed even with
     * no match, but the page moves only on a match.
     */
    private void updateImageByUrl(String aid, String stem, String domain, int status) {
        if (aid == null || images == null) {
            return;
        }

        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            LiveImage image = images.get(i);
            if (image != null && image.getType() == 10) {
                if (aid.equals(image.getAid())) {
                    index = i;

                    if (image.getStatus() != status) {
                        image.setStatus(status);
                    }
                    image.setQuestion(stem);
                    image.setDomain(domain);

                    break;
                }
            }
        }

        galleryAdapter.notifyDataSetChanged();
        if (index != -1) {
            galleryAdapter.setPage(index);
        }
    }

    /**
     * Same pattern as updateImageByUrl, but for type-11 images matched by fid, storing the local
     * image path.
     */
    final void updateImageFile(String fid, String path, int status) {
        if (fid == null || images == null) {
            return;
        }

        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            LiveImage image = images.get(i);
            if (image != null && image.getType() == 11) {
                if (fid.equals(image.getFid())) {
                    index = i;

                    if (image.getStatus() != status) {
                        image.setStatus(status);
                    }
                    image.setImgPath(path);

                    break;
                }
            }
        }

        galleryAdapter.notifyDataSetChanged();
        if (index != -1) {
            galleryAdapter.setPage(index);
        }
    }

    /**
     * Creates the LiveManager for this order, registers this session's callback and an RtcProvider
     * on it, then asks the network monitor to fetch its config.
     */
    private void startLive(OrderInfo info) {
        // start call here
        LiveManager manager = LiveManager.create(getContext(), info, "junjun");
        manager.setLiveCallback(liveListener);
        manager.setRtcListener(new RtcProvider(this));

        liveFlow.fetchMonitorConfig();
        LiveLog.e("可答疑时长为：" + availableBalance + "s" + File.separator + "!@#$% : " + UserSession.getSessionText());
    }

    private void uploadImage(UploadImageTask bean) {
        if (bean != null) {
            messageView.showSendingQuestion();
            ImageUploadHelper.uploadImage(getContext(), bean);
        }
    }

    /**
     * Picks one of two arrow background images depending on the panel direction.
     */
    private void setPanelArrow(boolean isUp) {
        int res = isUp ? R.mipmap.zhibo_panel_circle : R.mipmap.zhibo_panel_circle2;
        arrowBackgroundView.setBackgroundResource(res);
    }

    /**
     * Order matters: phone listening and the connecting message start first, the order is built
     * from the fields attach read, the gallery is filled, and only then is the call started.
     */
    final void startNewQuestion() {
        liveFlow.startPhoneListening();
        messageView.showConnecting();

        bottomButton.setVisibility(View.GONE);

        orderInfo = buildOrderInfo();
        loadImagesForSource();
        startLive(orderInfo);
    }

    /**
     * Null is ignored; otherwise the gallery jumps to the new last page and the indicator is
     * resized to the new count.
     */
    private void appendImage(LiveImage image) {
        if (image != null) {
            images.add(image);
            galleryAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(images.size() - 1);
            flowIndicator.setPager(viewPager, images.size());
            scrollToImage(images.size() - 1);
        }
    }

    final void scrollToImage(int index) {
        flowIndicator.setActiveIndex((View) viewPager, index);
    }

    /**
     * Progress for the task's id is reset to 0 of 0 before the task is submitted for the live
     * upload.
     */
    final void onUploadSuccess(UploadImageTask task) {
        if (task != null) {
            updateUploadProgress(task.getTaskId(), 0, 0);
            ImageUploadHelper.submitLiveUpload(getContext(), task);
        }
    }

    /**
     * Matches fid against every image regardless of type and updates only the first match; fid
     * must not be null because equals is called on it.
     */
    final void updateUploadProgress(String fid, int uploaded, int total) {
        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            LiveImage img = images.get(i);
            if (img != null && fid.equals(img.getFid())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            galleryAdapter.updateProgress(index, uploaded, total);
        }
    }

    /**
     * Builds a type-2 gallery image keyed by the task id, appends it, then submits the task.
     */
    public void handleUploadIntent(Intent intent) {
        if (intent != null) {
            UploadImageTask task = (UploadImageTask) intent.getSerializableExtra("upload_bean");
            if (task != null) {
                LiveImage image = new LiveImage(task.getTaskId(), task.getImagePath(), 2);
                image.setUploadTask(task);

                appendImage(image);
                onUploadSuccess(task);

            }
        }
    }

    /**
     * Request 1 is the cancel screen opened by menuListener; RESULT_OK with live_complained true
     * disables the title menu. Request 10001 is handed to a new CameraController with the system
     * camera type.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isComplained = data.getBooleanExtra("live_complained", false);
                    if (isComplained) {
                        titleBar.setMenuEnabled(false);//直接禁用投诉按钮
                    }
                }
            }
        } else if (requestCode == 10001) {
            CameraController controller = new CameraController(activity, CameraType.SYSTEM, null);
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 退出直播
     */
    public void exitLive() {
        // Finishes the activity only if one is attached; the session is destroyed either way.
        if (isActivityAttached()) {
            getActivity().finish();
        }
        destroySession();
    }

    /**
     * Guarded by the instance check so repeated calls do nothing. The singleton is cleared first,
     * then the service, every pending handler message and runnable (null token), drawing loopers,
     * receiver, monitors, queue and LiveManager are stopped in turn.
     */
    public synchronized void destroySession() {
        if (instance != null) {
            instance = null;

            dismissAudioGuide();

            LiveLog.e("==================== destoryViewSession =============================");
            Intent serviceIntent = new Intent(getContext(), KeepAliveService.class);
            getContext().stopService(serviceIntent);

            handler.removeCallbacksAndMessages(null);
            if (drawView != null) {
                drawView.releaseLoopers();
            }

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);

            if (liveFlow != null) {
                liveFlow.stopMonitoring();
            }
            AudioLevelMonitor.getInstance().forceStop();

            if (priorityMessageQueue != null) {
                priorityMessageQueue.destroy();
            }

            LiveManager manager = LiveManager.getInstance();
            if (manager != null) {
                manager.destroy();
            }
        }
    }

    /**
     * Ignored while detached; with no LiveManager the status counts as DEFAULT, and the event code
     * logged for each button depends on whether the status is LIVEING or TC_LINKED.
     */
    @Override
    public void onClick(View v) {
        if (!isActivityAttached()) {
            return;
        }
        int id = v.getId();
        LiveManager.LiveStatus status;
        if (LiveManager.getInstance() == null) {
            status = LiveManager.LiveStatus.DEFAULT;
        } else {
            status = LiveManager.getInstance().getStatus();
        }

        if (id == R.id.live_buttom_cancel) {
            if (status == LiveManager.LiveStatus.LIVEING) {
                UserEventLogger.recordMessage("2112461");
            } else if (status == LiveManager.LiveStatus.TC_LINKED) {
                UserEventLogger.recordMessage("2112452");
            }
            LiveViewSession.this.confirmBack();

        } else if (id == R.id.live_buttom_camera) {
            if (status == LiveManager.LiveStatus.LIVEING) {
                UserEventLogger.recordMessage("2112462");
            } else if (status == LiveManager.LiveStatus.TC_LINKED) {
                UserEventLogger.recordMessage("2112451");
            }
            // At most ten images per session: with ten already shown a toast appears and no photo
            // event is posted; otherwise the camera type depends on the app setting.
            if (images.size() >= 10) {
                AppUtils.showToast(getContext(), "本次答疑的问题已达上限");
                return;
            }
            if (AppSettings.isSystemCameraOn(getContext())) {
                AppendPhotoEvent event = new AppendPhotoEvent(getActivity(),
                        NewCameraType.SYSTEM, orderId);
                EventBus.getDefault().post(event);

            } else {
                if (getActivity() != null) {
                    AppendPhotoEvent event = new AppendPhotoEvent(getActivity(),
                            NewCameraType.CUSTOM, orderId);
                    EventBus.getDefault().post(event);
                }
            }
        } else if (id == R.id.skin_live_buttom_btn) {
            String text = bottomButton.getText().toString();

            // The action is chosen by the button's current label, which showStatusText sets: the
            // first two labels restart the audio check, the third re-sends the pending upload when
            // there is one, and any other label exits with a reason.
            if ("重新提问".equals(text) || "更换老师".equals(text)) {
                if ("重新提问".equals(text)) {
                    // 埋点
                    UserEventLogger.recordMessage("211241");
                }
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setMenuVisible(View.GONE);
                galleryLayout.setVisibility(View.GONE);
                hideBottomPanel();
                messageView.showQuestionSending();
                promptText.setVisibility(View.GONE);
                drawView.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.GONE);

                restartAudioCheck();
            } else if ("重新发题".equals(text) && uploadBean != null) {
                UserEventLogger.recordMessage("211244");
                uploadImage(uploadBean);
                bottomButton.setVisibility(View.GONE);
            } else {
                LiveLog.e("click cancel btn exitLive");
                LiveViewSession.this.checkEventState();
                LiveViewSession.this.exitLiveWithReason("点击返回按钮");
            }
        } else if (id == R.id.live_panel_folder) {
            if (status == LiveManager.LiveStatus.LIVEING) {
                UserEventLogger.recordMessage("211246");
            } else if (status == LiveManager.LiveStatus.TC_LINKED) {
                UserEventLogger.recordMessage("211245");
            }
            // Both panels visible hides them; exactly one visible is ignored; neither visible
            // queues message 102 after 200 ms with a Long payload.
            if (callPanel.getVisibility() == View.VISIBLE
                    && cameraPanel.getVisibility() == View.VISIBLE) {
                LiveViewSession.this.hideCallPanel();

            } else {
                if (callPanel.getVisibility() == View.VISIBLE
                        || cameraPanel.getVisibility() == View.VISIBLE) {
                    return;
                }
                Message message = handler.obtainMessage(102);
                message.obj = 3000000L;
                handler.sendMessageDelayed(message, 200);
            }
        }
    }

    /**
     * 载入直播时的图片，如果为图片则首先显示，如果为文字则先调用接口载入
     */
    private void loadImagesForSource() {
        // The gallery is rebuilt from scratch: image sources add one type-0 image; text sources
        // add a type-6 image when question and domain came in the intent, else a type-4
        // placeholder while the stem is requested from the network monitor.
        images.clear();
        if (LiveManager.isImageQuestion(source)) {
            // 图片搜题，则直接添加到图片容器中
            appendImage(new LiveImage(fid, imgUrl, 0));

        } else if (LiveManager.isTextQuestion(source)) {
            if (question != null && domain != null) {
                appendImage(new LiveImage(answerId, question, domain, 6));

            } else {
                appendImage(new LiveImage(answerId, null, null, 4));

                liveFlow.fetchStem(answerId, subject);
            }
        }
    }

    /**
     * 构建拨打电话所需要的数据
     */
    private OrderInfo buildOrderInfo() {
        // Image sources build the order from fid and imgUrl, all other sources from answerId.
        return LiveManager.isImageQuestion(source) ?
                new OrderInfo(source, fid, imgUrl, isFirstOrder, balance, availableBalance, balanceType) :
                new OrderInfo(source, answerId, isFirstOrder, balance, availableBalance, balanceType);
    }

    /**
     * Resets the state and timing fields every time; only when a LiveManager exists does it
     * rebuild the gallery, force-stop the audio level monitor and run ResetLiveRunnable after one
     * second.
     */
    final void restartAudioCheck() {

        this.eventState = LiveEventState.AUDIO_CHECK_COMPLETE; // reset the event state
        teacherJoinTime = -1;
        lastMessageTime = -1;
        timeoutFired = false;

        if (LiveManager.getInstance() != null) {
            galleryAdapter.notifyDataSetChanged();

            loadImagesForSource();

            // 强制关闭音量监测
            AudioLevelMonitor.getInstance().forceStop();
            handler.postDelayed(new ResetLiveRunnable(this), 1000);
        }
    }

    /**
     * 带原因的返回
     */
    final void exitLiveWithReason(String reason) {
        // No LiveManager means a plain exit. Ended or disconnected states go straight to
        // handleEndLive(null); waiting and filtering states cancel the order; TC_LINKED also
        // cancels and may request feedback; LIVEING and PAUSE end the live; any other status exits
        // directly.
        LiveManager manager = LiveManager.getInstance();
        if (manager == null) {
            exitLive();
            return;
        }

        if (LiveManager.LiveStatus.CANCEL.compareTo(manager.getStatus()) == 0
                || LiveManager.LiveStatus.END.compareTo(manager.getStatus()) == 0
                || LiveManager.LiveStatus.RECONNECTING.compareTo(manager.getStatus()) == 0
                || LiveManager.LiveStatus.DISCONNECT.compareTo(manager.getStatus()) == 0
        ) {
            handleEndLive(null);
            return;
        }

        switch (manager.getStatus()) {
            case TC_WAIT:
            case TC_FILTER:
                showHint("正在处理数据...");
                manager.cancelOrder(2001, reason);
                break;
            case TC_LINKED:
                showHint("正在处理数据...");
                manager.cancelOrder(2001, reason);
                if (AppSettings.getLiveCancelFeedBack() == 1) {
                    stopRequested = true;
                }
                break;
            case LIVEING:
            case PAUSE:
                showHint("正在处理数据...");
                manager.endLive(true, 2002, reason);
                break;

            default:
                exitLive();
                break;
        }
    }

    @Override
    public void backListener(View v) {
        LiveViewSession.this.confirmBack();
    }

    /**
     * During a started live the user confirms ending; otherwise a visible bottom button means the
     * terminal layout is showing, so the session exits at once, and if not the user confirms
     * cancelling.
     */
    private void confirmBack() {
        LiveManager manager = LiveManager.getInstance();
        if (manager != null && manager.isLiveStarted()) {
            showConfirmDialog("真的要结束答疑吗？", "结束后会断开与老师的连接", "取消", "结束", false);
        } else {
            if (bottomButton.getVisibility() == View.VISIBLE) {
                LiveLog.e("bottomBtn text is " + bottomButton.getText().toString());
                exitLiveWithReason("超时或异常时点击返回按钮");
            } else {
                showConfirmDialog("取消答疑？", "老师已经等候你多时了哦。", "再等等", "退出", false);
            }
        }
    }

    /**
     * 显示Dialog的方法
     */
    final void showConfirmDialog(final String title, final String content, final String leftText,
                                 final String rightText, final boolean useSingleButton) {
        // Does nothing while detached; two-button dialogs highlight the left button and single
        // ones the right, and since the dialog is not cancelable only its buttons close it.
        if (!isActivityAttached()) {
            return;
        }
        setAudioEnabled(false);
        LiveViewSession.this.checkEventState();

        ObbelixDialog dialog = LiveViewSession.this.createDialog(getActivity(), title, content, useSingleButton);
        if (dialog != null) {
            dialog.show();
            if (useSingleButton) {
                dialog.setRightButtonHighlight(true);

            } else {
                dialog.setLeftButtonHighlight(true);
                dialog.setRightButtonHighlight(false);
            }
            dialog.setLeftButtonText(leftText);
            dialog.setRightButtonText(rightText);
            dialog.setCancelable(false);
            dialog.setPositiveListener(new ExitDialogListener(LiveViewSession.this));
            dialog.setNegativeListener(new LiveLinkDialogListener(this));
        }
    }

    @Override
    public void menuListener(View v) {
        // Opened with request code 1 so onActivityResult can disable the menu after a complaint.
        Intent intent = new Intent(getContext(), LiveTCCancelActivity.class);
        intent.putExtra("live_uid", UserSession.getLoginUid());
        intent.putExtra("live_teacherid", teacherId);
        intent.putExtra("live_orderid", orderId);

        startActivityForResult(intent, 1);
    }

    @Override
    public void menu2Listener(View v) {
    }

    @Override
    public void onIdle() {
    }

    /**
     * An incoming phone call pauses the explanation once linked or live; while still waiting or
     * filtering the order is cancelled; other statuses are left alone.
     */
    @Override
    public void onTeacherCall() {
        LiveManager manager = LiveManager.getInstance();
        if (manager == null) {
            return;
        }

        if (LiveManager.LiveStatus.TC_LINKED.compareTo(manager.getStatus()) == 0 ||
                LiveManager.LiveStatus.LIVEING.compareTo(manager.getStatus()) == 0) {
            manager.pauseExplain();
            AppUtils.showToast(getContext(), "老师还在君君辅导等你，记得回来呦");

        } else {
            if (LiveManager.LiveStatus.TC_WAIT.compareTo(manager.getStatus()) == 0 ||
                    LiveManager.LiveStatus.TC_FILTER.compareTo(manager.getStatus()) == 0) {
                // 尚未接通老师时来电，直接取消订单
                manager.cancelOrder(2001, "学生来电话了，取消答疑");
            }

        }
    }

    /**
     * Resumes only from PAUSE, so a resume in any other status is ignored.
     */
    @Override
    public void onResumeLive() {
        LiveManager manager = LiveManager.getInstance();
        if (manager == null) {
            return;
        }
        if (LiveManager.LiveStatus.PAUSE.compareTo(manager.getStatus()) == 0) {
            manager.resumeExplain();
            AppUtils.showToast(getContext(), "答疑继续进行");
        }
    }

    @Override
    public void onAudioError() {
        messageView.showAudioDeviceError();
        showAudioGuide();
    }

    /**
     * ready is set true at the end of a successful first attach, so a completed check then either
     * uploads the pending task or starts a question.
     */
    @Override
    public void onAudioCheckComplete() {
        eventState = LiveEventState.AUDIO_CHECK_COMPLETE;
        if (ready) {
            if (uploadBean != null) {
                uploadImage(uploadBean);
            } else {
                startNewQuestion();
            }
        }
    }

    @Override
    public void onLowVolume() {
        sendPriorityMessage(1003, "设备音量过低，建议调节", 5000);
    }

    /**
     * While reconnecting or disconnected, the monitor's history is reset instead of showing a
     * warning; with no LiveManager nothing happens.
     */
    @Override
    public void onNetworkUnstable() {
        if (LiveManager.getInstance() != null) {
            LiveManager.LiveStatus status = LiveManager.getInstance().getStatus();
            if (LiveManager.LiveStatus.RECONNECTING.compareTo(status) == 0
                    || LiveManager.LiveStatus.DISCONNECT.compareTo(status) == 0) {
                liveFlow.resetHistory();
            } else {
                sendPriorityMessage(1002, "网络好像不稳定呃...", 3000);
            }
        }
    }

    @Override
    public void onImageUpdated(String aid, String stem, String domain, int type) {
        updateImageByUrl(aid, stem, domain, type);
    }

    /**
     * 当前各事件状态均无额外处理
     */
    final void checkEventState() {
        switch (this.eventState) {
            default:
                break;
        }
    }

    /**
     * 处理键盘功能
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: with the audio guide showing the session exits
        // outright, otherwise it follows the title bar back path; all other keys return false.
        boolean intercepted = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAudioGuideShowing()) {
                exitLive();
            } else {
                backListener(null);
            }

            intercepted = true;
        }
        return intercepted;
    }

    /**
     * Display is posted to the UI thread through runOnUiThread; messages arriving while detached
     * are dropped.
     */
    @Override
    public void onMessageChanged(PriorityMessage message) {
        if (isActivityAttached()) {
            getActivity().runOnUiThread(new ShowMessageRunnable(this, message));
        }
    }
}
