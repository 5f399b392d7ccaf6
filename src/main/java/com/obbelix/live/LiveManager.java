/*
 * Runs one question-and-answer live session as a process-wide singleton. It logs in to a control
 * server picked at random from the configured hosts, submits the question order, and reacts to
 * server notifications: teacher grabs, assignment, voice channel, explain start, cancel and end.
 * It also drives an IAudioLive client. UI-facing results are posted to mainHandler as MSG_* codes,
 * and timed internal work goes through workHandler using numeric codes such as 200003 and 200009.
 * The status field tracks the LiveStatus phase, and several paths depend on it: handleAudioError
 * ends a running explanation but cancels anything earlier, and onDisconnect handles a disconnect
 * differently once the order is cancelled or ended.
 */
package com.obbelix.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.live.crash.CrashHandler;
import com.obbelix.live.model.AssignOrderNotifyModel;
import com.obbelix.live.model.BaseModel;
import com.obbelix.live.model.EndLiveModel;
import com.obbelix.live.model.LoginRespModel;
import com.obbelix.live.model.NotificationModel;
import com.obbelix.live.model.OrderInfo;
import com.obbelix.live.model.OrderRespModel;
import com.obbelix.live.model.PeerDisconnectNotifyModel;
import com.obbelix.live.model.ServerPushMessageModel;
import com.obbelix.live.model.ServerPushModel;
import com.obbelix.live.model.TCBeginNotifyModel;
import com.obbelix.live.model.TcCancelOrderNotifyModel;
import com.obbelix.live.model.TeacherGrabModel;
import com.obbelix.live.model.TeacherPushModel;
import com.obbelix.live.model.VoiceChannelRespModel;
import com.obbelix.rtc.RectProcessor;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;
import com.obbelix.util.ThreadPoolManager;
import com.obbelix.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class LiveManager implements LiveMediaControl.NotifyListener, BaseAudioLive.AudioLiveListener {

    /**
     * Holds an error code and text. handleError forwards only the message to the UI and
     * substitutes a default text when the message is null.
     */
    public static class LiveError {

        /**
         * 错误码
         */
        public int code;
        /**
         * 错误信息
         */
        public String message;

        public LiveError(int code, String message) {

            this.code = code;
            this.message = message;
        }

        public LiveError() {

        }

    }

    /**
     * Values for Message.what on mainHandler. They are per-instance finals, so the handler has to
     * read them through its manager.
     */
    public final int MSG_ERROR = 1;
    public final int MSG_AUDIO_READY = 2;
    public final int MSG_POPUP = 3;
    public final int MSG_ASSIGN_FAILED = 4;
    public final int MSG_TEACHER_GRAB = 5;
    public final int MSG_VOICE_CHANNEL_CREATED = 6;
    public final int MSG_SELF_AUDIO = 7;
    public final int MSG_TC_LINKED = 8;
    public final int MSG_TC_CANCELLED = 9;
    public final int MSG_TC_BEGIN = 10;
    public final int MSG_END_LIVE = 11;
    public final int MSG_TEACHER_CANCELLED = 12;
    public final int MSG_RECONNECTING = 13;
    public final int MSG_DISCONNECT_TIMEOUT = 14;
    public final int MSG_RECONNECTED = 15;
    public final int MSG_STATUS_CHANGED = 16;
    public final int MSG_ENTER_ROOM = 17;
    /**
     * Replaced by create, set to null by destroy, and read by hasInstance to gate most callbacks,
     * so those callbacks do nothing once destroy has run.
     */
    private static volatile LiveManager instance;
    /**
     * Delay of 10 000 ms for the MSG_END_LIVE that endLive and cancelOrder post before sending
     * their request, so the UI still gets that message if no reply arrives.
     */
    private final int endTimeoutMs = 10 * 1000;
    private final int reconnectDelayMs = 3 * 1000;
    private final int loginTimeoutMs = 30 * 1000;
    /**
     * Passed to logout when destroy runs outside the DISCONNECT state.
     */
    int sessionId;    //直播session Id
    /**
     * 订单号
     */
    String orderId;
    /**
     * Set from the assign notification's getTcId().
     */
    private int assignedTeacherId;
    /**
     * 订单信息
     */
    OrderInfo order;
    private String callId;
    /**
     * 语音是否建立成功
     */
    boolean voiceChannelActive = false;
    /**
     * 是否已收到讲题中消息
     */
    boolean liveStarted = false;
    String serverAddress = null;
    /**
     * Counts grabs received in TC_FILTER, including the grab that moves TC_WAIT to TC_FILTER.
     * resetState sets it back to 0.
     */
    int grabCount = 0;
    private String userId;
    RtcSupplier rtcListener;
    LiveCallback liveCallback;
    /**
     * 信令服务器断开链接时间
     */
    long disconnectTime = 0;
    /**
     * 执行中状态和之前状态
     */
    private LiveStatus status = LiveStatus.DEFAULT;
    /**
     * The status that was replaced by DISCONNECT, saved so the earlier phase stays known while
     * disconnected.
     */
    LiveStatus lastStatus;
    /**
     * 主线程
     */
    Handler mainHandler;
    /**
     * 内部定时消息处理
     */
    Handler workHandler = null;
    Context context;
    /**
     * Last src or ret recorded by endLive, cancelOrder or handleAudioError. submitLogs reports it
     * as the exception snapshot.
     */
    private int errorCode = 0;
    /**
     * 语音服务类
     */
    IAudioLive audioLive;
    /**
     * 长链接服务类
     */
    private LiveMediaControl mediaControl;
    private LiveLog liveLog;

    /**
     * Handlers are built before anything can post to them. The instance is published before the
     * hosts are read, so an error raised here reaches the UI as MSG_ERROR.
     */
    private LiveManager(Context context, OrderInfo order, String uid) {

        // Bound to the main looper, so every MSG_* code is handled on the UI thread regardless of
        // which thread posts it.
        mainHandler = new LiveMessageHandler(this, Looper.getMainLooper());
        this.context = context;
        this.order = order;
        this.userId = uid;
        initWorkHandler();
        LiveLog.e("LiveManager created: hash = 0x" + Integer.toHexString(hashCode()));
        resetState();
        mediaControl = new LiveMediaControl(this);
        liveLog = LiveLog.createInstance();
        instance = this;

        LiveControlConfig liveControlConfig = AppSettings.getLiveControlConfig();
        if (liveControlConfig != null) {
            List<LiveControlConfig.LiveControlHost> hosts = liveControlConfig.getHosts();
            if (hosts != null && !hosts.isEmpty()) {
                int hostCount = hosts.size();
                String cookie = UserSession.getCookieText();
                String session = UserSession.getSessionText();
                // A null or empty host list, or a null config, reaches the -114 error, so
                // hostCount is positive here.
                int index = new Random().nextInt(hostCount);
                LiveLog.e("随机服务器 count = " + hostCount + ",index：" + index);
                // index and begin both start at the random pick, so the listener knows where host
                // cycling began as well as the current position.
                connectServer(hosts, index, index, cookie, session);
            } else {
                LiveLog.e("中控服务器地址列表 is null");
                handleError(new LiveManager.LiveError(-114, "控制服务器地址找不到"));
            }
        } else {
            LiveLog.e("中控服务器地址参数 is null");
            handleError(new LiveManager.LiveError(-114, "控制服务器地址找不到"));
        }
    }

    private void initWorkHandler() {
        workHandler = new LiveTimerHandler(this);
    }

    public void setRtcListener(RtcSupplier rtcListener) {
        this.rtcListener = rtcListener;
    }

    public void setLiveCallback(LiveCallback liveCallback) {
        this.liveCallback = liveCallback;
    }

    /**
     * Checks the static field, not whether this object is the current instance, so an older
     * manager still gets true after a newer one is created.
     */
    final boolean hasInstance() {
        return null != instance;
    }

    /**
     * Logs the message, then posts MSG_ERROR only while some instance exists.
     */
    void handleError(final LiveError error) {
        LiveLog.e(error.message);
        if (hasInstance()) {
            Message msg = mainHandler.obtainMessage(MSG_ERROR);
            msg.obj = error.message == null ? "与服务器连接已断开" : error.message;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Destroys any previous manager first, which logs it out and clears its handlers. The
     * constructor also assigns instance, so it is already set before this assignment.
     */
    public static LiveManager create(Context context, OrderInfo order, String uid) {
        if (instance != null) {
            instance.destroy();
        }
        instance = new LiveManager(context, order, uid);
        return instance;
    }

    public static LiveManager getInstance() {
        return instance;
    }

    /**
     * A null entry at index reports -114. Otherwise the login listener receives the whole host
     * list, the position, the starting point and the credentials, so it can retry on another host.
     */
    void connectServer(List<LiveControlConfig.LiveControlHost> allHosts, int index, int begin, String cookie, String session) {
        LiveControlConfig.LiveControlHost hostBean = allHosts.get(index);
        if (null != hostBean) {
            login2(hostBean.getIp(), hostBean.getPort(), cookie, session,
                    new HostSwitchLoginListener(this, index, allHosts, begin, cookie, session));
        } else {
            LiveLog.e("中控服务器地址 hostBean is null");
            handleError(new LiveManager.LiveError(-114, "控制服务器地址找不到"));
        }
    }

    interface LoginCallback {

        void onResult(int ret, String message);
    }

    /**
     * Records the host as serverAddress and sends the app version code and a device-info JSON with
     * the login. Throws if mediaControl is null.
     */
    private void login2(String ip, int port, String cookieString, String session, LoginCallback callback) {
        if (mediaControl != null) {
            serverAddress = ip;
            // Clears the pending 200003 timer, which onDisconnect schedules, before a fresh
            // login.
            workHandler.removeMessages(200003);
            String version = String.valueOf(DeviceInfo.getVersionCode(context));
            String deviceInfoJson = DeviceInfoBuilder.buildDeviceInfo(context);
            mediaControl.login(ip, port, cookieString, session, 2, version, deviceInfoJson, 8, userId,
                    new MediaLoginCallback(this, LoginRespModel.class, callback));
        } else {
            throw new RuntimeException("mLiveMediaControl is null");
        }
    }

    /**
     * The order's src picks the request: 0, 1 or 4 sends an image question and 2 or 3 a text
     * question. Any other value sends nothing and reports no error. A null order reports -115.
     */
    void submitOrder(OrderInfo order) {
        if (hasInstance()) {
            if (mediaControl != null) {
                if (null == order) {
                    handleError(new LiveError(-115, "参数为空，创建订单失败"));
                    return;
                }
                SubmitQuestionCallback submitQuestionCallback =
                        new SubmitQuestionCallback(this, OrderRespModel.class);
                if (isImageQuestion(order.getSrc())) {
                    mediaControl.submitImgQuestion(order, submitQuestionCallback);
                } else if (isTextQuestion(order.getSrc())) {
                    mediaControl.submitTextQuestion(order, submitQuestionCallback);
                }
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    /**
     * Tears down audio, queues the stop task and resets the flags before posting 200009 to
     * workHandler. orderId and callId are left untouched.
     */
    public void resubmitQuestion() {
        releaseResources();
        resetState();
        LiveLog.e("学生重新提问了");
        workHandler.sendEmptyMessage(200009);
    }

    /**
     * Returns the session to DEFAULT with a fresh log, both flags false and grabCount 0.
     */
    private void resetState() {
        setStatus(LiveStatus.DEFAULT);

        liveLog = LiveLog.createInstance();

        voiceChannelActive = false;
        liveStarted = false;
        grabCount = 0;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * @param status the status to set
     */
    void setStatus(LiveStatus status) {
        this.status = status;
    }

    /**
     * @return the status
     */
    public LiveStatus getStatus() {
        return status;
    }

    public boolean isLiveStarted() {
        return liveStarted;
    }

    public int getAssignedTeacherId() {
        return assignedTeacherId;
    }

    /**
     * Network quality and the AECM flag default to "0" and are replaced by the audio client's
     * stats when present. The log is written, then uploaded with the server time if a file path
     * comes back.
     */
    public void submitLogs() {
        LiveLog.e("submitLogs start");
        if (null != liveLog) {
            String netQuality = "0";
            String exceptionSnapshot = String.valueOf(errorCode);
            String aecmFlag = "0";
            if (null != audioLive) {
                HashMap<String, String> stats = audioLive.getNetworkStats();
                if (null != stats) {
                    String netquality = stats.get("netQuality");
                    if (null != netquality) {
                        netQuality = netquality;
                    }
                    String aecm = stats.get("tcEnableAecm");
                    if (null != aecm) {
                        aecmFlag = aecm;
                    }
                }
            }
            // The array comes back as {orderId, aecmFlag, errorCode, netQuality}. For example,
            // order "A", aecm "1", quality "3" and errorCode 2204 give {"A","1","2204","3"}.
            String[] args = buildLogArgs(orderId, aecmFlag, netQuality, exceptionSnapshot);
            String filePath =
                    CrashHandler.writeLog(liveLog.getLogs(), 3, "RTC_1v1", args);
            if (null != filePath) {
                CrashHandler.uploadLogFile(filePath, TimeUtils.getServerTime());
            }
            // The log is released and set to null, so a second call does nothing until resetState
            // creates a new log.
            liveLog.destory();
            liveLog = null;
        }
        LiveLog.e("submitLogs end");
    }

    public String[] buildLogArgs(String orderNo, String aecm, String exceptionSnapshot,
                                 String errorCode) {
        String[] args =
                { orderNo, aecm, errorCode, exceptionSnapshot };
        return args;
    }

    /**
     * Clears instance first so gated callbacks stop posting, then drops every pending message on
     * both handlers. In DISCONNECT the media control is destroyed directly instead of sending a
     * logout. Audio teardown follows in both cases.
     */
    public void destroy() {
        instance = null;
        LiveLog.e("LiveManager destory start");
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        if (null != mediaControl) {
            if (LiveStatus.DISCONNECT.compareTo(getStatus()) == 0) {
                destroyMediaControl();
            } else {
                mediaControl.logout(sessionId, new LogoutCallback(this, BaseModel.class));
            }
        }
        releaseResources();
        LiveLog.e("LiveManager destory end");
    }

    /**
     * Audio is destroyed on the calling thread, while LiveManagerStopTask runs later on the thread
     * pool.
     */
    private void releaseResources() {
        destroyAudioServer();

        ThreadPoolManager.execute(new LiveManagerStopTask(this));
    }

    final void destroyMediaControl() {
        LiveLog.e("mLiveMediaControl destory start");
        if (null != mediaControl) {
            mediaControl.destory();
        }
        LiveLog.e("mLiveMediaControl destory finsh");
    }

    /**
     * Requires audioLive to be set. The port is already a String, so String.valueOf returns it
     * unchanged.
     */
    void connectAudioServer(String ip, String port, String callId) {
        LiveLog.e("connectAudioServer,connArg1:" + ip + ",connArg2:" + port + ",connArg3:" + callId);
        audioLive.connect(ip, String.valueOf(port), callId);
    }

    private void callAudioServer(String strCallId) {
        if (null != audioLive) {
            LiveLog.e("callAudioServer,callId:" + strCallId);
            audioLive.startLocalAudio(strCallId);
        } else {
            throw new RuntimeException("mAudioLive is null");
        }
    }

    /**
     * Synchronized on the manager, so destroying the client and nulling the field happen as one
     * step.
     */
    final synchronized void destroyAudioServer() {
        LiveLog.e("destoryAudioServer start");
        if(null != audioLive) {
            audioLive.destroy();
        }
        audioLive = null;
        LiveLog.e("destoryAudioServer end");
    }

    /**
     * Stores src as errorCode and arms the delayed MSG_END_LIVE before sending the end request.
     * The callback carries isSatisfied.
     */
    public void endLive(boolean isSatisfied, int src, String reason) {
        if (hasInstance()) {
            if (mediaControl != null) {
                errorCode = src;
                mainHandler.sendEmptyMessageDelayed(MSG_END_LIVE, endTimeoutMs);
                mediaControl.stEndExplain(orderId, src, reason,
                        new EndLiveWithResultCallback(this, EndLiveModel.class, isSatisfied));
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    /**
     * Same pattern as endLive, but sends a cancel request for the order.
     */
    public void cancelOrder(int src, String reason) {
        if (hasInstance()) {
            if (mediaControl != null) {
                errorCode = src;
                mainHandler.sendEmptyMessageDelayed(MSG_END_LIVE, endTimeoutMs);
                mediaControl.stCancelOrder(orderId, src, reason,
                        new CancelOrderCallback(this, OrderRespModel.class));
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    /**
     * ret becomes errorCode and the pending 200003 message is removed. If the status is LIVEING,
     * the explanation is ended and the status set to END; in any other status the order is
     * cancelled and the status set to CANCEL. For example, onClose 1004 while LIVEING gives
     * errorCode 2205, status END, and an end request whose callback carries -112.
     */
    void handleAudioError(int ret, int code, String text) {
        if (hasInstance()) {
            if (mediaControl != null) {
                errorCode = ret;

                LiveLog.e("音频错误，取消订单, code＝" + code + ",text=" + text);
                if (LiveStatus.LIVEING.compareTo(getStatus()) == 0) {
                    setStatus(LiveStatus.END);
                    workHandler.removeMessages(200003);
                    mediaControl.stEndExplain(orderId, ret, text, new EndLiveCallback(this, OrderRespModel.class, code));
                } else {
                    setStatus(LiveStatus.CANCEL);
                    workHandler.removeMessages(200003);
                    mediaControl.stCancelOrder(orderId, ret, text,
                            new CancelLiveCallback(this, OrderRespModel.class, code));
                }
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    public void uploadQuestionImage(String path) {
        if (hasInstance()) {
            if (mediaControl != null) {
                mediaControl.addQuestionImg(path, orderId, new AddImageCallback(this, OrderRespModel.class));
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    /**
     * Sends the suspend request and pauses local audio at once, without waiting for the reply. The
     * status is not changed here.
     */
    public void pauseExplain() {
        if (hasInstance()) {
            if (mediaControl != null) {
                mediaControl.stSuspendExplain(orderId, new PauseLiveCallback(this, OrderRespModel.class));
                if (null != audioLive) {
                    audioLive.pauseAudio();
                }
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    public void resumeExplain() {
        if (hasInstance()) {
            if (mediaControl != null) {
                mediaControl.stRecoverExplain(orderId, new ResumeLiveCallback(this, OrderRespModel.class));
                if (null != audioLive) {
                    audioLive.resumeAudio();
                }
            } else {
                throw new RuntimeException("mLiveMediaControl is null");
            }
        }
    }

    @Override
    public void onConnectResult(int ret, String text) {
        // 1 means connected. The call then uses the callId stored by handleVoiceChannel.
        if (ret == 1) {
            callAudioServer(callId);
        } else {
            handleAudioError(2202, -111, text);
        }
    }

    /**
     * Code 1 is reported as 0 and anything else as 1 after handleAudioError(2203). The enter-room
     * report is sent in both cases, after any cancel or end request.
     */
    @Override
    public void onLocalAudioResult(int code, String text) {
        int ret;
        if (code == 1) {
            ret = 0;
            LiveLog.e("呼叫成功，与音频通道连接成功");
        } else {
            ret = 1;
            handleAudioError(2203, -111, text);
        }
        mediaControl.stEnterRoom(orderId, ret, text,
                new EnterRoomReportCallback(this, OrderRespModel.class));
    }

    @Override
    public void onPlayStart() {
        LiveLog.e("与老师音频连接成功，可以正常通话了");
    }

    @Override
    public void onClose(int ret, String text) {
        // Close events count only while voiceChannelActive is true. Codes 1001 to 1004 map to
        // their own ret values, and other codes are ignored.
        if (voiceChannelActive) {
            switch (ret) {
            case 1001:
                handleAudioError(2204, -113, text);
                break;
            case 1002:
                handleAudioError(2206, -113, text);
                break;
            case 1003:
                handleAudioError(2207, -113, text);
                break;
            case 1004:
                handleAudioError(2205, -112, text);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Marks the voice channel inactive so later close events are ignored, destroys the audio
     * client and tells the UI.
     */
    final void finishReconnect() {
        if (hasInstance()) {
            voiceChannelActive = false;
            destroyAudioServer();
            mainHandler.sendEmptyMessage(MSG_RECONNECTED);
        }
    }

    /**
     * Sets RECONNECTING, notifies the UI, re-logs in and starts the media-control check task.
     */
    public void reconnect() {
        setStatus(LiveStatus.RECONNECTING);
        mainHandler.sendEmptyMessage(MSG_RECONNECTING);
        mediaControl.relogin(new LoginRetryCallback(this, LoginRespModel.class));
        scheduleTask();
    }

    @Override
    public void onDisconnect(BaseModel responseString) {
        // Ignored while already DISCONNECT, so repeated drops do not overwrite lastStatus or
        // disconnectTime. After CANCEL or END there is no session to keep, so it only tears down.
        if (LiveStatus.DISCONNECT.compareTo(getStatus()) != 0) {
            if (LiveStatus.CANCEL.compareTo(getStatus()) == 0
                    || LiveStatus.END.compareTo(getStatus()) == 0) {
                finishReconnect();
            } else {
                scheduleTask();
                disconnectTime = TimeUtils.getServerTime();
                lastStatus = getStatus();
                setStatus(LiveStatus.DISCONNECT);
                // Posted at once. login2 and handleAudioError remove this code if it is still
                // pending.
                workHandler.sendEmptyMessage(200003);
            }
        }
    }

    private void scheduleTask() {
        ThreadPoolManager.execute(new MediaControlCheckTask(this));
    }

    /**
     * The first grab moves TC_WAIT to TC_FILTER and is counted by the second check. For example,
     * two grabs starting in TC_WAIT leave TC_FILTER, grabCount 2 and two MSG_TEACHER_GRAB. Grabs
     * in any other status are ignored.
     */
    @Override
    public void onTeacherGrab(TeacherGrabModel model) {
        if (LiveStatus.TC_WAIT.compareTo(getStatus()) == 0) {
            setStatus(LiveStatus.TC_FILTER);
        }
        if (LiveStatus.TC_FILTER.compareTo(getStatus()) == 0) {
            grabCount++;
            LiveLog.e("第" + grabCount + "个老师抢单");
            mainHandler.sendEmptyMessage(MSG_TEACHER_GRAB);
        }
    }

    @Override
    public void onAssignOrderNotify(AssignOrderNotifyModel model) {
        if (hasInstance()) {
            if (model.isSuccess()) {
                // Set before the channel request, so onClose reacts to failures from this point.
                voiceChannelActive = true;
                assignedTeacherId = model.getTcId();
                mainHandler.sendEmptyMessage(MSG_VOICE_CHANNEL_CREATED);
                mediaControl.createVoiceChannel(model.getOrderNo(), model.getTcId(),
                        new VoiceChannelCallback(this, VoiceChannelRespModel.class));
            } else {
                mainHandler.sendEmptyMessage(MSG_ASSIGN_FAILED);
            }
        }
    }

    @Override
    public void onTcBeginExplain(TCBeginNotifyModel model) {
        if (hasInstance()) {
            liveStarted = true;
            setStatus(LiveStatus.LIVEING);
            // Stamps the order with the server time at which the explanation began.
            order.setLiveStartTime(TimeUtils.getServerTime());
            mainHandler.sendEmptyMessage(MSG_TC_BEGIN);
        }
    }

    void handleVoiceChannel(VoiceChannelRespModel model) {
        // Only the "selfV2" operation is handled, and its media IP goes to the UI as
        // MSG_SELF_AUDIO. Any other operation shows a toast and stops.
        if ("selfV2".equals(model.getOperId()) ) {
            Message message = mainHandler.obtainMessage(MSG_SELF_AUDIO);
            message.obj = model.getMediaIp();
            mainHandler.sendMessage(message);
            // Stored before the start task is posted, because that task runs later on the main
            // thread and onConnectResult reads callId.
            callId = String.valueOf(model.getRoomId());
            ThreadPoolManager.postToMainThread(new VoiceChannelTask(this, model));
        } else {
            AppUtils.showToast(context, "unsupported audio");
            LiveLog.e("unsupported audio: model.getOperId()=" + model.getOperId());
        }
    }

    @Override
    public void onTcCancelOrder(TcCancelOrderNotifyModel model) {
        // The status and audio are torn down before the reason is checked. Reason 1 reports the
        // server's text as error -101, reasons 2 and 4 post MSG_TC_CANCELLED, and 3 or any other
        // value posts MSG_TEACHER_CANCELLED.
        setStatus(LiveStatus.CANCEL);
        voiceChannelActive = false;
        destroyAudioServer();
        if (model != null) {
            if (1 == model.getReason()) {
                handleError(new LiveError(-101, model.getReasonMessage()));
            } else if (2 == model.getReason() || 4 == model.getReason()) {
                mainHandler.sendEmptyMessage(MSG_TC_CANCELLED);
            } else if (3 == model.getReason()) {
                mainHandler.sendEmptyMessage(MSG_TEACHER_CANCELLED);
            } else {
                mainHandler.sendEmptyMessage(MSG_TEACHER_CANCELLED);
            }
        } else {
            handleError(new LiveError(-101, "老师已取消答疑"));
        }
    }

    @Override
    public void onEndLive(EndLiveModel obj) {
        // Only a successful result counts. It marks the voice channel inactive and posts
        // MSG_END_LIVE with the model, separately from any delayed MSG_END_LIVE still pending.
        if (obj != null && obj.isSuccess() && hasInstance()) {
            UserEventLogger.recordMessage("211247");
            voiceChannelActive = false;
            Message msg = mainHandler.obtainMessage(MSG_END_LIVE);
            msg.obj = obj;
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPeerDisconnect(PeerDisconnectNotifyModel resp) {
    }

    @Override
    public void onTeacherPush(TeacherPushModel model) {
        LiveLog.e("notifyTeacherPushOrder ========================");
    }

    @Override
    public void onServerPush(ServerPushModel model) {
        if (null != model) {
            // Only type 1 is handled: its msg is parsed as JSON, and the wait-reward fields fill a
            // popup bundle. The order auto-cancel value is stored as a long under
            // "maxDispenseTime".
            if (model.getType() == 1) {
                ServerPushMessageModel pushMessageModel = JsonHelper.getInstance()
                        .fromJsonString(model.getMsg(), ServerPushMessageModel.class);
                if (pushMessageModel != null) {
                    ServerPushMessageModel.RewardInfo rewardInfo = pushMessageModel.getRewardForWait();
                    if (rewardInfo != null) {
                        String popupTitle = rewardInfo.getPopupTitle();
                        String popupContent = rewardInfo.getPopupContent();
                        String popupButton = rewardInfo.getPopupButton();
                        int popTime = pushMessageModel.getOrderAutoCancel();
                        int showTime = rewardInfo.getPopupTime();
                        Bundle bundle = new Bundle();
                        bundle.putString("popupTitle", popupTitle);
                        bundle.putString("popupContent", popupContent);
                        bundle.putString("popupButton", popupButton);
                        bundle.putInt("popupTime", showTime);
                        bundle.putLong("maxDispenseTime", popTime);
                        Message message = mainHandler.obtainMessage(MSG_POPUP);
                        message.setData(bundle);
                        mainHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    @Override
    public void onNotification(NotificationModel model) {
        if (null != model) {
            // Code 0 means the teacher link succeeded. Any other code goes through
            // handleAudioError with 2209 and -112.
            if (model.getCode() == 0) {
                setStatus(LiveStatus.TC_LINKED);
                mainHandler.sendEmptyMessage(MSG_TC_LINKED);
            } else {
                handleAudioError(2209, -112, model.getMsg());
            }
        } else {
            LiveLog.e("impossible code branch");
        }
    }

    /**
     * src values 0, 1 and 4 are image questions and 2 and 3 are text questions, as submitOrder
     * uses them.
     */
    public static boolean isImageQuestion(int qType) {
        return qType == 0 || qType == 1 || qType == 4;
    }

    public static boolean isTextQuestion(int qType) {
        return qType == 2 || qType == 3;
    }

    public interface RtcSupplier {
        RectProcessor getRtcClient();
    }

    /**
     * Compared elsewhere with compareTo(...) == 0, which is used only to test equality.
     */
    public enum LiveStatus {
        /**
         * 创建或初始化状态（包括发起提问状态）
         */
        DEFAULT,
        /**
         * 等待老师抢单
         */
        TC_WAIT,
        /**
         * 老师抢单中
         */
        TC_FILTER,
        /**
         * 连线成功
         */
        TC_LINKED,
        /**
         * 老师已开始讲题
         */
        LIVEING,
        /**
         * 暂停讲题
         */
        PAUSE,
        /**
         * 订单取消
         */
        CANCEL,
        /**
         * 已结束
         */
        END,
        /**
         * 自动重登录中
         */
        RECONNECTING,
        /**
         * 连接断开
         */
        DISCONNECT;
    }

    /**
     * Network-quality callbacks are accepted and ignored.
     */
    @Override
    public void onNetworkQuality(BaseAudioLive.AudioLiveListener.ResultInfo info) {
    }
}
