/*
 * Bridges Java to a native media-control library. Outgoing requests go through public methods that
 * log and queue a small task on ThreadPoolManager; that task calls the matching native method with
 * a ResponseCallback, and the native side answers through it. Incoming events arrive through the
 * Notify methods, which wrap the JSON in a task posted to the main looper. That task parses the
 * JSON into a model and calls one NotifyListener method. The native libraries load when the class
 * initialises, the constructor starts the native side, and destory tears it down on a pool thread.
 */
package com.obbelix.live;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.AssignOrderNotifyModel;
import com.obbelix.live.model.BaseModel;
import com.obbelix.live.model.EndLiveModel;
import com.obbelix.live.model.NotificationModel;
import com.obbelix.live.model.OrderInfo;
import com.obbelix.live.model.PeerDisconnectNotifyModel;
import com.obbelix.live.model.ServerPushModel;
import com.obbelix.live.model.TCBeginNotifyModel;
import com.obbelix.live.model.TcCancelOrderNotifyModel;
import com.obbelix.live.model.TeacherGrabModel;
import com.obbelix.live.model.TeacherPushModel;
import com.obbelix.rtc.oto.ObbelixRtcManager;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ThreadPoolManager;

import org.json.JSONObject;

public class LiveMediaControl {
    /** native回调消息对应的处理Handler */
    private Handler eventHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private so the Notify tasks can read it. It may be null, in which case each event is
     * only logged and then dropped.
     */
    NotifyListener mNotifyListener;

    /**
     * Created and started after the native start call in the constructor, and quit by destory.
     */
    private HandlerThread handlerThread;

    public LiveMediaControl(NotifyListener listener) {
        mNotifyListener = listener;
        // The native start runs on the thread that constructs this object, before the
        // HandlerThread exists.
        start();
        handlerThread = new HandlerThread("LiveUtil eventHandler");
        handlerThread.start();
    }

    /*----------native调用方法----------*/
    /** 登录 */
    final native void fun_01520ef1909c44018a707d82cd618eba(String account, int accountType, String imsign, String imsdkappid, int appid,
                                  String userName, String avatarUrl, int role, String languageType,
                                  String deviceInfo, ResponseCallback callback);

    /** 重新登陆 */
    final native void fun_0fa1870a72e241cca3606c5a3d25bb87(ResponseCallback callback);

    /** 登出 */
    final native void fun_c1ef50183a584d56ab38a265240782d5(int accountType, ResponseCallback callback);

    /** 图片求助 */
    final native void fun_2e67d41977784e0197593a0f38cab444(int questionSrc, String imgUrl, String subject, boolean isFares,
                                              ResponseCallback callback);

    /** 文字求助 */
    final native void fun_2e67d41977784e0197593a0f38cab444(int questionSrc, String Aid, boolean isFares,
                                               ResponseCallback callback);

    /** 请求创建语音频道 */
    final native void fun_a86634260a524028af2359d7fb2aaf8b(String number, int tcId, ResponseCallback callback);

    /** 插入追问图片 */
    final native void fun_007d24acbc4a4a13a37df0d3e79245b2(String imgUrl, String number, ResponseCallback callback);

    /** STudent取消订单 */
    final native void fun_f8e0a8a9feae4ae09e28d4997e85da31(String number, int type, String timestamp, ResponseCallback callback);

    /** STudent结束讲解 */
    final native void fun_e4e333615d934654bba8a0d06e579832(String number, int type, String timestamp, ResponseCallback callback);

    /** Student主动暂停讲解 */
    final native void fun_4aa5106918a9454e826ea1d597107112(String number, ResponseCallback callback);

    /** Student主动恢复讲解 */
    final native void fun_3a48204a04ab4c3aac6d3adddb920864(String number, ResponseCallback callback);

    /**
     * Native call behind stReportYixinFilename, reached through ReportYixinFilenameTask.
     */
    final native void fun_a21d6959bc1e4837846d04fc67fae541(String number, String filename, ResponseCallback callback);

    /**
     * Native call behind stEnterRoom, reached through EnterRoomTask with the order id, user state
     * and timestamp.
     */
    final native void fun_a21d69594fc67fae541bc1e4837846d0(String number, int userState, String timestamp, ResponseCallback callback);

    /*----------c++调用回调函数----------*/
    private void looperExecute(Runnable runnable) {
        // eventHandler is bound to the main looper. Posting instead of calling directly makes the
        // listener work run on the main thread in posting order and lets the native caller return
        // at once.
        if (eventHandler != null) {
            eventHandler.post(runnable);
        }
    }

    /** 有订单提交结果 */
    public void NotifyOrderResult(final JSONObject jsonObject) {
        // Parsing and the onAssignOrderNotify call happen later on the main thread; the JSONObject
        // is held until then.
        this.looperExecute(new NotifyOrderResultTask(this, jsonObject));
    }

    /** 互动已取消 */
    public void NotifyTcCancelOrder(final JSONObject jsonObject) {
        this.looperExecute(new NotifyTcCancelOrderTask(this, jsonObject));
    }

    /** 教师开始讲解 */
    public void NotifyTcBeginExplain(final JSONObject jsonObject) {
        this.looperExecute(new NotifyTcBeginExplainTask(this, jsonObject));
    }

    /** 教师结束讲解 */
    public void NotifyTcEndExplain(final JSONObject jsonObject) {
        this.looperExecute(new NotifyTcEndExplainTask(this, jsonObject));
    }

    /** 通话异常 */
    public void NotifyPeerDisconnect(final JSONObject jsonObject) {
        this.looperExecute(new NotifyPeerDisconnectTask(this, jsonObject));
    }

    /** 有老师接单 */
    public void NotifyGrabOrder(final JSONObject jsonObject) {
        this.looperExecute(new NotifyGrabOrderTask(this, jsonObject));
    }

    /** 老师领取订单 */
    public void NotifyPushOrder(final JSONObject jsonObject) {
        this.looperExecute(new NotifyPushOrderTask(this, jsonObject));
    }

    /** 系统通知 */
    public void NotifySystem(final JSONObject jsonObject) {
        // Routed to onServerPush, not onNotification.
        this.looperExecute(new NotifySystemTask(this, jsonObject));
    }

    /** 客户端开始解析图片 */
    public void NotifyStartAnalyzeQuestion(final JSONObject jsonObject) {
        // Routed to onNotification with a NotificationModel.
        this.looperExecute(new NotifyStartAnalyzeQuestionTask(this, jsonObject));
    }

    /** 断线消息 */
    public void OnDisconnect(final JSONObject jsonObject) {
        // Unlike the Notify methods, this is not posted: logging, parsing and onDisconnect all run
        // on whatever thread calls it.
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> OnDisconnect:" + jsonObject.toString());
        }
        if (mNotifyListener != null) {
            BaseModel baseModel = null;
            if (jsonObject != null) {
                // A null JSON object still calls onDisconnect, with a null model.
                baseModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), BaseModel.class);
            }
            mNotifyListener.onDisconnect(baseModel);
        }
    }

    /*----------消息回调接口----------*/

    /**
     * 由Android层实现返回时的回调
     */
    public interface ResponseCallback {

        /** 异步返回消息通知
         * @param jsonObject 消息结果的json对象
         */
        public void onResponse(JSONObject jsonObject);
    }

    /**
     * Turns the raw JSON callback into a typed one. Subclasses pass the model class and implement
     * onSuccess.
     */
    public abstract static class MediaCallback<T> implements ResponseCallback {

        /**
         * Target class for JsonHelper parsing, and the log prefix through its simple name.
         */
        private Class<T> modelClass;

        public MediaCallback(Class<T> clazz) {
            this.modelClass = clazz;
        }

        @Override
        public final void onResponse(JSONObject jsonObject) {
            // Stays null when the native side answers with null, and onSuccess still runs.
            // onSuccess is called for every response with no status check here, so it must handle
            // a null model.
            T model = null;
            if (jsonObject != null) {
                LiveLog.e(modelClass.getSimpleName() + ":" + jsonObject.toString());
                model = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), modelClass);
            }
            onSuccess(model);
        }

        public abstract void onSuccess(T model);
    }

    /**
     * 由Android层实现事件消息回调
     */
    public interface NotifyListener {

        /**
         * Called on the main thread by NotifyGrabOrderTask; the model may be null.
         */
        void onTeacherGrab(TeacherGrabModel teacherGrabModel);

        /**
         * Called on the main thread by NotifyPushOrderTask; the model may be null.
         */
        void onTeacherPush(TeacherPushModel teacherPushModel);

        /**
         * Called on the main thread by NotifySystemTask; the model may be null.
         */
        void onServerPush(ServerPushModel serverPushModel);

        /**
         * Called on the main thread by NotifyPeerDisconnectTask; the model may be null.
         */
        void onPeerDisconnect(PeerDisconnectNotifyModel peerDisconnectNotifyModel);

        /**
         * Called on the main thread by NotifyTcEndExplainTask; the model may be null.
         */
        void onEndLive(EndLiveModel endLiveModel);

        /**
         * Called on the main thread by NotifyStartAnalyzeQuestionTask; the model may be null.
         */
        void onNotification(NotificationModel notificationModel);

        /**
         * Called directly from OnDisconnect on the caller's thread, not the main thread; the model
         * may be null.
         */
        void onDisconnect(BaseModel baseModel);

        /**
         * Called on the main thread by NotifyOrderResultTask; the model may be null.
         */
        void onAssignOrderNotify(AssignOrderNotifyModel assignOrderNotifyModel);

        /**
         * Called on the main thread by NotifyTcBeginExplainTask; the model may be null.
         */
        void onTcBeginExplain(TCBeginNotifyModel tcBeginNotifyModel);

        /**
         * Called on the main thread by NotifyTcCancelOrderTask; the model may be null.
         */
        void onTcCancelOrder(TcCancelOrderNotifyModel tcCancelOrderNotifyModel);
    }

    /**
     * 在后台线程中销毁
     */
    public void destory() {
        // Teardown is queued on the pool through DestroyControlTask, so destory returns before it
        // has run.
        ThreadPoolManager.execute(new DestroyControlTask(this));
        // Quits right away, without waiting for the queued teardown.
        handlerThread.quit();
    }

    /**
     * Logs before and after the native teardown, so a hang inside it shows as a start line with no
     * end line.
     */
    final void destoryInternal() {
        LiveLog.e("LiveMediaControl －－> destory start");
        fun_d64124b306824e378791692ad81e9166();
        LiveLog.e("LiveMediaControl －－> destory end");
    }

    /**
     * Returns a boolean that start ignores.
     */
    private native boolean fun_60c803e04dbf4fb2af61ead86f0f748b();

    private native void fun_d64124b306824e378791692ad81e9166();

    private native void fun_265bcb58570a4278aa88cee010d2d6de();

    /**
     * Called only from the constructor.
     */
    private void start() {
        this.fun_60c803e04dbf4fb2af61ead86f0f748b();
    }

    public void login(final String account, final int accountType, final String imsign, final String imsdkappid, final int appid, final String userName, final String avatarUrl, final int role, final String languageType, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> login");
        // Device info is gathered on the calling thread before queuing, using the application
        // instance rather than a caller's context.
        String deviceInfo = ObbelixRtcManager.getDeviceInfo(BaseApplication.getInstance());
        // Every argument, plus deviceInfo, is captured in LoginTask; the native login runs later
        // on a pool thread.
        ThreadPoolManager.execute(new LoginTask(this, account, accountType, imsign, imsdkappid, appid, userName, avatarUrl, role, languageType, deviceInfo, callback));
    }

    public void relogin(final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> relogin ");
        ThreadPoolManager.execute(new ReloginTask(this, callback));
    }

    public void logout(final int accountType, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> logout userId:" + accountType);
        ThreadPoolManager.execute(new LogoutTask(this, accountType, callback));
    }

    public void submitImgQuestion(final OrderInfo orderInfo, final ResponseCallback callback) {
        // A null orderInfo is dropped silently: no task is queued and the callback is never
        // called.
        if (orderInfo != null) {
            ThreadPoolManager.execute(new SubmitImgQuestionTask(this, orderInfo, callback));
        }
    }

    public void submitTextQuestion(final OrderInfo orderInfo, final ResponseCallback callback) {
        // Same null rule as submitImgQuestion; this variant sends the aid instead of an image.
        if (orderInfo != null) {
            ThreadPoolManager.execute(new SubmitTextQuestionTask(this, orderInfo, callback));
        }
    }

    public void createVoiceChannel(final String orderId, final int tcId, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> createVoiceChannel: orderId=" + orderId + ",tcId=" + tcId);
        ThreadPoolManager.execute(new CreateVoiceChannelTask(this, orderId, tcId, callback));
    }

    public void addQuestionImg(final String imgUrl, final String orderId, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> addQuestionImg: orderId=" + orderId + ",imageUrl=" + imgUrl);
        ThreadPoolManager.execute(new AddQuestionImgTask(this, imgUrl, orderId, callback));
    }

    public void stCancelOrder(final String orderId, final int reason, final String timestamp, final ResponseCallback callback) {
        // reason is passed as the native int type argument, and timestamp as the string after it.
        LiveLog.e("LiveMediaControl －－> stCancelOrder: orderId=" + orderId + ",type=" + reason + ",info=" + timestamp);
        ThreadPoolManager.execute(new StCancelOrderTask(this, orderId, reason, timestamp, callback));
    }

    public void stEndExplain(final String orderId, final int reason, final String timestamp, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> stEndExplain: orderId=" + orderId + ",type=" + reason + ",info=" + timestamp);
        // Passes the same four values to ControlResponseTask on the pool.
        ThreadPoolManager.execute(new ControlResponseTask(this, orderId, reason, timestamp, callback));
    }

    public void stSuspendExplain(final String orderId, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> stSuspendExplain: orderId=" + orderId);
        // Passes the order id and callback to ControlCallbackTask on the pool.
        ThreadPoolManager.execute(new ControlCallbackTask(this, orderId, callback));
    }

    public void stRecoverExplain(final String orderId, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> stRecoverExplain: orderId=" + orderId);
        // The native resume call runs through RecoverExplainTask on the pool.
        ThreadPoolManager.execute(new RecoverExplainTask(this, orderId, callback));
    }

    public void stReportYixinFilename(String orderId, String filename, ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> stReportYixinFilename: orderId=" + orderId);
        // Passes the order id, file name and callback to ReportYixinFilenameTask on the pool.
        ThreadPoolManager.execute(new ReportYixinFilenameTask(this, orderId, filename, callback));
    }

    public void stEnterRoom(final String orderId, final int userState, final String timestamp, final ResponseCallback callback) {
        LiveLog.e("LiveMediaControl －－> stEnterRoom: orderId=" + orderId);
        ThreadPoolManager.execute(new EnterRoomTask(this, orderId, userState, timestamp, callback));
    }

    static {
        // Both libraries load when the class initialises, before the constructor's native start,
        // with prof first. If either cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("prof");
        System.loadLibrary("media_control");
    }

}
