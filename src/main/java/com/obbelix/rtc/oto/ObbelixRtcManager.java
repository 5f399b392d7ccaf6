/*
 * Drives a native audio engine from Java through a single instance built on the main thread.
 * create loads and initialises it, connectMedia, startHost and startPlayer open the session,
 * upload and playback, and destroy tears everything down. Private entry points with no caller in
 * this class receive engine events and post them to a Handler on the main looper. handleMessage
 * turns numbered events into status changes, one-shot StatusListener calls and EventListener
 * notifications. The current AudioPolicyHolder supplies codec, echo, noise and gain settings,
 * which applyPolicy pushes into the engine.
 */
package com.obbelix.rtc.oto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.au.calnovan.HexEncoder;
import com.obbelix.live.LiveLog;
import com.obbelix.live.StatusListener;
import com.obbelix.rtc.DontProguard;
import com.obbelix.rtc.NetworkInfo;
import com.obbelix.rtc.NetworkType;
import com.obbelix.rtc.PooledRect;
import com.obbelix.rtc.RectProcessor;
import com.obbelix.rtc.RtcConfig;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.DeviceInfo;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ObbelixRtcManager {
    /**
     * create sets this once native setup has run, and destroy clears it first, so getInstance
     * returns null between a destroy and the next create.
     */
    static ObbelixRtcManager instance;

    /**
     * Serialises create so two concurrent calls cannot each build and publish a manager.
     */
    private static Object lock = new Object();

    public static boolean initialized = false;

    /**
     * Replaced by the ConnectInfo holder when connectMedia receives one with params, so settings
     * can change per session.
     */
    AudioPolicyHolder policy = new AudioPolicyHolder();
    /**
     * Read only by applyPolicy: 1 picks the headset-on echo config, and any other value picks the
     * headset-off one.
     */
    int mode = -1;
    /**
     * Status codes: 1 means connected or started, and -1 means idle; connectStatus also records -2
     * after a server disconnect and -3 after a kick.
     */
    private int connectStatus = -1;
    private int hostStatus = -1;
    private int playerStatus = -1;
    /**
     * Uid of the running player, or -1; startAudio and stopAudio use it to decide whether to touch
     * a player.
     */
    private int playerUid = -1;

    /**
     * Set once event 100 has turned on echo cancellation; getAecmEnabled reports it as 1 or 0.
     */
    private boolean aecmEnabled = false;

    /**
     * Listeners keyed by event number; each is removed when its event arrives, so it fires at most
     * once.
     */
    public SparseArray<StatusListener> callbacks = new SparseArray<StatusListener>();
    private EventListener listener;
    private RectProcessor callback;
    private Context context;

    private Handler handler;

    private BroadcastReceiver headsetReceiver;

    /**
     * The context is kept so destroy can unregister the headset receiver from the same context;
     * create passes the application context here.
     */
    private ObbelixRtcManager(Context context) {
        handler = new MainHandler(this, Looper.getMainLooper());
        headsetReceiver = new HeadsetReceiver(this);
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetReceiver, filter);
    }


    /**
     * Any exception is swallowed, so the result holds whichever fields were set before it, down to
     * an empty object.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            String brand = Build.BRAND;
            String model = Build.MODEL;
            int networkType = NetworkType.toCode(NetworkInfo.getNetworkType(context));
            json.put("brand", brand);
            json.put("model", model);
            json.put("net_type", networkType);
            json.put("sys_type", 1);
            json.put("ver", String.valueOf(DeviceInfo.getVersionCode(context)));
        } catch (Exception e) {
        }
        return json.toString();
    }

    /**
     * Returns the config of the current holder, which is the session's own once connectMedia has
     * received params.
     */
    public RtcConfig getAudioPolicy() {
        return policy.getAudioPolicy();
    }

    /**
     * Forwards a PooledRect to the RectProcessor; a null processor drops it.
     */
    void dispatchEvent(PooledRect rect){
        if(callback != null){
            callback.process(rect);
        }
    }

    public interface EventListener {
        void onEvent(int param, int result, String message);

        void onError(String message);
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public static ObbelixRtcManager getInstance() {
        return instance;
    }

    public int setVolume(float volume) {
        return fun_be8473803f8c46beb0fb1ca2880caa4f(volume);
    }

    /**
     * Throws unless called on the main thread. Any previous instance is destroyed first. The new
     * one then registers its receiver and runs the native context setup and engine init, and only
     * after that becomes the instance. Init return codes are logged but do not stop creation.
     */
    public static ObbelixRtcManager create(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Looper.myLooper() != Looper.getMainLooper()");
        }

        synchronized (lock) {
            if (instance != null) {
                instance.destroy();
            }
            ObbelixRtcManager manager = new ObbelixRtcManager(context.getApplicationContext());
            manager.fun_30eab24f4b00429e8cd7140da27da4d4(context.getApplicationContext());
            manager.initRtc();
            instance = manager;
            return instance;
        }
    }

    /**
     * Removing the entry makes each listener one-shot; a missing or null entry is logged and null
     * is returned.
     */
    private StatusListener takeCallback(int msg) {
        StatusListener listener = callbacks.get(msg);
        if (listener != null) {
            callbacks.remove(msg);
        } else {
            Log.d("obbelixRtc", "msg: " + getEventName(msg) + "has no callback");
        }
        return listener;
    }

    public void setCallback(RectProcessor callback) {
        this.callback = callback;
    }

    /**
     * Builds a PooledRect only when a RectProcessor is set, then sends it as message 1 to the
     * main-thread handler; without a processor the event is dropped without allocating.
     */
    @DontProguard
    private void fun_1f49d228f228481386b3ca1eaa97fae1(int msgId, int msgLen, int msgWnd,
                               int param, int result, int addr) {
        if(callback != null){
            PooledRect rect = PooledRect.obtain(msgId, msgLen,  msgWnd, param, result, addr );
            handler.obtainMessage(1, rect).sendToTarget();
        }
    }

    /**
     * Upper 32 bits of a 64-bit event payload, e.g. 0x0000000500000007 gives 5.
     */
    private int highWord(long val) {
        return (int) ((val >>> 32) & (~0));
    }

    /**
     * ~0 widens to a 64-bit all-ones mask, so the int cast alone does the truncation;
     * 0x0000000500000007 gives 7.
     */
    private int lowWord(long val) {
        return (int) (val & (~0));
    }

    void log(String message) {
        LiveLog.e("ObbelixRtc", message);
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * Every event first goes through log, which also calls EventListener.onError, so the listener
     * sees each event there before any onEvent. The onEvent codes are 1 for disconnect, 2 for kick
     * and 3 for play start or stop.
     */
    void handleMessage(int msg, long data) {
        log("msg: " + getEventName(msg) + ", data = 0x" + Long.toHexString(data));
        StatusListener listener = null;
        switch (msg) {
            // The one-shot listener stored by connectMedia gets the payload's high word, and the
            // session is marked connected even when no listener was stored.
            case 0:
                //连接服务器
                listener = takeCallback(msg);
                int param = highWord(data);
                if (listener != null) {
                    listener.onStatus(param);
                }
                connectStatus = 1;
                break;
            // Host and player are stopped before notifying, so the listener hears of a session
            // that is already torn down.
            case 1:
                //与服务器断开连接
                connectStatus = -2;
                cleanupSessions();
                notifyListener(1, 0, "NET_DISCONNECT_NOTIFY");
                break;
            // The low 32 bits of the payload become the event result; applying lowWord twice gives
            // the same value as once.
            case 2:
                //播放开始
                notifyListener(3,
                        lowWord(lowWord(data)),
                        "NET_START_PLAY_NOTIFY");
                break;
            // The low word names the player to stop; it is stopped and logged before listeners are
            // told.
            case 3:
                //播放结束
                int id = lowWord(data);
                stopPlayer(id);
                log("stop player, id: " + id);
                notifyListener(3, 0, "NET_STOP_PLAY_NOTIFY");
                break;
            // Same teardown as a disconnect, but with status -3 and onEvent code 2.
            case 4:
                //与服务器断开连接
                connectStatus = -3;
                cleanupSessions();
                notifyListener(2, 0, "NET_KICK_NOTIFY");
                break;
            // Forces DTX on regardless of the policy flag; a later applyPolicy sets it back from
            // the policy.
            case 5:
                //开启dtx
                enableDTX(1);
                break;
            // Steps codec 103 to 114 and 114 to 102; any other codec is left alone and the log is
            // skipped, though packet combining has already been enabled.
            case 6:
                //转码
                int codectId = getCodec();
                enablePacketCombine(true);
                if (codectId == 103) {
                    changeCodec(114);
                } else if (codectId == 114) {
                    changeCodec(102);
                } else {
                    break;
                }
                log("Codec Changed to: " + getCodec());
                break;
            // Enables both headset echo configs and re-applies the whole policy, so the engine
            // gets whichever one matches the current mode.
            case 100:
                //开启回声消除
                if(policy != null ){
                    RtcConfig config = policy.getAudioPolicy();
                    config.getAecmHeadsetOn().setEnabled(true);
                    config.getAecmHeadsetOff().setEnabled(true);
                    applyPolicy();
                    aecmEnabled = true;

                }
                break;
            // A low word of 1 counts one reconnect attempt, which then raises every
            // getNetworkQuality score.
            case 7:
                //重连状态
                int state = lowWord(data);
                if(state == 1){
                    reconnectCount ++;
                }
                log("Reconnect State: " + (state == 0 ? "completed" : "connecting..."));
                break;
        }

    }

    /**
     * Stops only what the status fields mark as running, using the uid recorded by startPlayer.
     */
    private void cleanupSessions() {
        if (hostStatus == 1) {
            stopHost();
        }

        if (playerStatus == 1) {
            stopPlayer(playerUid);
        }
    }

    /**
     * Copies the field into a local so that a listener cleared between the null check and the call
     * cannot cause a NullPointerException.
     */
    final void notifyListener(int msg, int result, String message) {
        EventListener listener = this.listener;
        if (listener != null) {
            listener.onEvent(msg, result, message);
        }
    }

    /**
     * Used only in log lines; numbers without a case yield "unknow event".
     */
    private String getEventName(int event){
        String eventName = "unknow event";
        switch (event){
            case 0:
                eventName = "NET_CONNECT_NOTIFY";
                break;
            case 1:
                eventName = "NET_DISCONNECT_NOTIFY";
                break;
            case 2:
                eventName = "NET_START_PLAY_NOTIFY";
                break;
            case 3:
                eventName = "NET_STOP_PLAY_NOTIFY";
                break;
            case 4:
                eventName = "NET_KICK_NOTIFY";
                break;
            case 5:
                eventName = "NET_OPEN_DTX_NOTIFY";
                break;
            case 6:
                eventName = "NET_CHANGE_CODEC_NOTIFY";
                break;
            case 100:
                eventName = "NET_AECM_NOTIFY";
                break;
            case 7:
                eventName = "NET_TRY_RECONN_NOTIFY";
                break;
        }
        return eventName;
    }

    /**
     * Returns 0 at once; the event is handled later on the main looper by a NativeEventTask
     * carrying the manager, the number and the payload.
     */
    @DontProguard
    private int fun_b39f1a5f0b5e4fbeb0a236984f030161(int msg, long data) {
        handler.post(new NativeEventTask(this, msg, data));
        return 0;
    }


    /**
     * Returns -1 once destroy has cleared instance; otherwise queues the text as message 2 on the
     * main-thread handler.
     */
    @DontProguard
    private int fun_8b56c92769754adc8f8df86c43bdfca0(String content) {
        if (instance == null) {
            return -1;
        }

        handler.obtainMessage(2, content).sendToTarget();

        return 0;
    }


    /**
     * The init result is only logged; create continues whatever it is.
     */
    private int initRtc() {
        int ret = fun_20ad93113cd1412a8785dc48d6b52e1b();
        LiveLog.e("ObbelixRtc", "obbelix rtc init , ret = " + ret);
        return ret;
    }

    public int getAecmEnabled() {
        return aecmEnabled ? 1 : 0;
    }

    /**
     * Only ever incremented, by event 7, so after the first reconnect attempt every quality score
     * is at least 4.
     */
    private int reconnectCount = 0;
    /**
     * Each metric maps from 1 (best) to 5, and the worse one wins; e.g. loss 25 gives 2 and rtt
     * 350 gives 4, so the score is 4.
     */
    public int getNetworkQuality() {
        int scorePackLoss = packetLoss < 10 ? 1 : (packetLoss < 30 ? 2 : (packetLoss < 50 ? 3 : (packetLoss < 80 ? 4 : 5)));
        int scoreRtt = rtt < 100 ? 1 : (rtt < 200 ? 2 : (rtt < 300 ? 3 : (rtt < 500 ? 4 : 5)));
        int score = Math.max(scorePackLoss, scoreRtt);
        // A recorded reconnect lifts scores 1 to 4 up to 4 and keeps 5 as 5.
        if(reconnectCount != 0){
            score = score > 4 ? 5 : 4;
        }
        return score;
    }

    /**
     * Inputs to getNetworkQuality; both start at 0, which scores 1.
     */
    int status = -1;
    int packetLoss = 0;
    int rtt = 0;
    /**
     * With no live instance this returns 0 without teardown, so a second call cannot unregister
     * the receiver twice, which Android rejects. Instance and listeners are cleared first, so
     * later text events are refused and rect events dropped. Then sessions stop, the media
     * disconnects, the receiver is removed and the engine shuts down.
     */
    public synchronized int destroy() {
        if (instance == null) {
            return 0;
        }
        int ret;
        instance = null;
        setListener(null);
        setCallback(null);

        cleanupSessions();
        disconnectMedia();

        //注销插拔耳机广播
        context.unregisterReceiver(headsetReceiver);

        // The published RtcConfig is cleared only after the engine has been shut down.
        ret = fun_a23bb29e60414d74bee7ca5c168b3154();
        RtcConfig.setInstance(null);

        LiveLog.e("ObbelixRtc", "obbelix rtc destory , ret = " + ret);
        return ret;
    }

    /**
     * 建立音频会话
     *
     * @param info     连接参数
     * @param listener 用于接收连接完成通知
     * @return >=0 成功, < 0 失败
     */
    public int connectMedia(ConnectInfo info, StatusListener listener) {

        // ConnectInfo goes to the engine as connId, redirectId, both addresses, the redirect and
        // p2p flags, profile and the decoded signature.
        int ret = fun_d15564ff006a44fb91ef32e2f13e8626(info.connId,
                info.redirectId,
                info.primaryIp,
                info.primaryPort,
                info.secondaryIp,
                info.secondaryPort,
                info.redirect,
                info.p2p,
                info.profile,
                info.signature);

        // Stored after the native call under event 0; a null listener is stored too, and the
        // connect event then logs a missing callback.
        callbacks.put(0, listener);

        // A nonzero result leaves connectStatus as it was, and the caller still receives ret.
        if (ret == 0) {
            connectStatus = 1;
        }

        // Without params the previous policy stays, including any echo change made by event 100.
        if (info.params != null) {
            this.policy = info.params;
        }

        LiveLog.e("ObbelixRtc", "connectMedia, ret = " + ret);
        return ret;

    }

    /**
     * 断开音频会话
     *
     * @return >=0 成功, < 0 失败
     */
    public int disconnectMedia() {
        // The engine result is returned unchanged; connectStatus is reset here only when it holds
        // 0.
        int ret = fun_8bec990f94ea4265b11ff9e3ac88b4a2();
        if (connectStatus == 0) {
            connectStatus = -1;
        }
        return ret;
    }

    /**
     * 开启音频上传, 使用Policy中的codec
     *
     * @return >=0 成功, < 0 失败
     */
    public int startHostWithPolicy() {
        // Takes the codec from the current policy, so calling it after connectMedia picks up a
        // session's own params.
        return startHost(policy.getAudioPolicy().getCodec());
    }

    /**
     * 开启音频上传
     *
     * @param codec codec类型
     * @return >=0 成功, < 0 失败
     */
    public int startHost(int codec) {
        // A host that is already started returns 0 without a native call. On success the whole
        // policy is applied, so echo, DTX, packet combining, noise and gain settings take effect
        // with the upload.
        if (hostStatus != 1) {
            int ret = fun_d254611bbcd44b96922614b52dd3b23f(codec);
            LiveLog.e("ObbelixRtc", "startHost,codec = " + codec + ", ret = " + ret);
            if (ret < 0) {
                return ret;
            } else {
                hostStatus = 1;
                applyPolicy();
            }
        }
        return 0;
    }

    void applyPolicy() {
        if (policy != null) {
            // The headset-on echo config is used only while mode is 1. The config is published
            // through RtcConfig.setInstance at the end, and destroy clears it.
            RtcConfig config = policy.getAudioPolicy();

            //apply to VoiceEngine
            applyAecConfig(mode == 1 ? config.getAecmHeadsetOn() : config.getAecmHeadsetOff());

            // dtx
            enableDTX(config.isDtxEnabled() ? 1 : 0);

            // packet combination
            enablePacketCombine(config.isPacketCombineEnabled());

            //ns
            int level = config.getNoiseSuppressionLevel();
            // The level is clamped to 0..6, e.g. 9 becomes 6 and -2 becomes 0, and it is passed
            // even when suppression is off.
            if(level < 0){
                level = 0;
            }
            if(level > 6){
                level = 6;
            }
            if (config.isNoiseSuppressionEnabled()) {
                setNsMode(true, level);
            } else {
                setNsMode(false, level);
            }

            //gain
            if (config.isGainControlEnabled()) {
                // Mode 4 is fixed; only the enable flag comes from the policy.
                setVadMode(true, 4);
            } else {
                setVadMode(false, 4);
            }

            //set to $RtcConfig$
            RtcConfig.setInstance(config);
        }
    }

    /**
     * A null config changes nothing. A disabled one turns echo cancellation off without touching
     * the AECM mode, and an enabled one also sets the AECM mode with comfort noise off.
     */
    private void applyAecConfig(RtcConfig.AecmConfig config) {
        if (config != null) {
            setEcMode(config.isEnabled(), 4);
            if (config.isEnabled()) {
                setAecmMode(false, config.getMode());
            }
        }
    }

    /**
     * 停止音频上传
     *
     * @return >=0 成功, < 0 失败
     */
    public int stopHost() {
        // The native stop runs even when no host is started; hostStatus is reset only from 1.
        int ret = fun_75f0e240a43c4008a092c2cddac47925();
        LiveLog.e("ObbelixRtc", "stopHost, ret = " + ret);
        if (hostStatus == 1) {
            hostStatus = -1;
        }
        return ret;
    }


    /**
     * 开启语音播放
     *
     * @param uid 用户id
     * @return >=0 成功, < 0 失败
     */
    public int startPlayer(int uid) {
        int ret;
        // A second start while a player runs returns -1 without a native call, so stopPlayer must
        // come first to switch uid.
        if (playerStatus == 1) {
            LiveLog.e("ObbelixRtc", "startPlayer, mPlayerStatus == HOST_PLAYER_STATUS_STARTED");
            ret = -1;
        } else {
            ret = fun_f3096a34050e4d0d984d1cb43e4b4d69(uid);
            LiveLog.e("ObbelixRtc", "startPlayer, uid = " + uid + ", ret = " + ret);
            if (ret < 0) {
            } else {
                // The uid is remembered for cleanup and for startAudio and stopAudio, and the
                // volume is taken from the policy's output gain.
                playerStatus = 1;
                playerUid = uid;

                //set Volume
                setVolume((float) policy.getAudioPolicy().getOutputGain());
            }
        }
        return ret;
    }

    /**
     * The global native start always runs, and the per-player start runs when a player uid is
     * recorded; either failing gives -1, otherwise 0.
     */
    public int startAudio() {
        int ret1 = fun_47c51b7752814046bb2eed3f671904ed();

        int ret2 = 0;
        if (playerUid >= 0) {
            ret2 = fun_d7f19b1e76d74b608c7990d5fe11927a(playerUid);
        }

        if (ret1 < 0 || ret2 < 0) {
            return -1;
        }

        return 0;
    }

    /**
     * Stops audio the same way startAudio starts it: both calls run even if the first fails, and
     * either failure gives -1.
     */
    public int stopAudio() {
        int ret1 = fun_c91106d775454a059bd103fcd0f0a381();
        int ret2 = 0;
        if (playerUid >= 0) {
            ret2 = fun_1c74f36bd03342449dc9ef952952435d(playerUid);
        }

        if (ret1 < 0 || ret2 < 0) {
            return -1;
        }

        return 0;
    }

    /**
     * 停止语音播放
     *
     * @param uid 用户id
     * @return >=0 成功, < 0 失败
     */

    public int stopPlayer(int uid) {
        // The native stop runs for any uid, but local state is cleared whenever a player was
        // started, whether or not the uid matches.
        int ret = fun_73928b49344c4b2f9724d47625a6ba79(uid);
        LiveLog.e("ObbelixRtc", "stopPlayer, uid = " + uid + ", ret = " + ret);
        if (playerStatus == 1) {
            playerStatus = -1;
            playerUid = -1;
        }
        return ret;
    }

    /**
     * 开启非连续传输
     *
     * @return >=0 成功, < 0 失败
     */
    public int enableDTX(int open) {
        int ret = fun_8ff506b417714fc8bccd4f7be98d7972(open);
        LiveLog.e("ObbelixRtc", "enableDTX, op = " + open + ", ret = " + ret);
        return ret;
    }

    /**
     * 启用\禁用数据包队列
     */
    public int enablePacketCombine(boolean open) {
        // The flag goes to the engine as 1 or 0.
        int op = open ? 1 : 0;
        int ret = fun_ec16b08e52fc4321a26dd727247220bf(op);
        LiveLog.e("ObbelixRtc", "enablePacketCombine, op = " + op + ", ret = " + ret);
        return ret;
    }
    /**
     * 转码
     *
     * @return >=0 成功, < 0 失败
     */
    public int changeCodec(int codecId) {
        int ret = fun_1585c1c1f56b4da291231a576a492c6a(codecId);
        LiveLog.e("ObbelixRtc", "changeCodec, id = " + codecId + ", ret = " + ret);
        return ret;
    }

    /**
     * 获取codec类型
     */
    public int getCodec() {
        return fun_338eb6e27663466ea1d8d9e14b1f891f();
    }


    /*
     * 设置或关闭回声消除
     */
    public int setEcMode(boolean enable, int mode) {
        int ret = fun_f8379feaf56946ddada6e8e9196d08b9(enable, mode);
        LiveLog.e("ObbelixRtc", "setEcMode, enable = " + enable + ", mode = " + mode + ", ret = " + ret);
        return ret;
    }

    /*
      * 配置AECM
      */
    public int setAecmMode(boolean enableCNG, int mode) {
        int ret = fun_188c75f4a0c34b59909a4c4f0960ff36(enableCNG, mode);
        LiveLog.e("ObbelixRtc", "setAecmMode, enableCng = " + enableCNG + ", mode = " + mode + ", ret = " + ret);
        return ret;
    }

    /*
     * 配置Ns
     */
    public int setNsMode(boolean enable, int mode) {
        int ret = fun_d8641062ce80400695d2f51adac44dd2(enable, mode);
        LiveLog.e("ObbelixRtc", "setNsMode, enable = " + enable + ", mode = " + mode + ", ret = " + ret);
        return ret;
    }

    /*
     * 配置GAIN
     */
    public int setVadMode(boolean enable, int mode) {
        return fun_51df6b5e6f9d4adba67603172e1baa86(enable, mode);
    }


    /**
     * 获取音频引擎版本号
     *
     * @return 版本号, 或"unavailable"
     */
    public String getVersion() {
        int ret;
        // The engine writes the version into element 0 of this one-slot array; any nonzero return
        // yields "unavailable".
        String[] value = new String[1];
        ret = fun_4594b721c282497495f0dd177396a293(value);
        if (ret != 0) {
            return "unavailable";
        } else {
            return value[0];
        }
    }

    /**
     * Scores the "loss" and "surround rtt" fields of a stats JSON object, with missing fields read
     * as -1. Text that fails to parse or is not a JSON object yields -1.
     */
    public static int parseQuality(String stats) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(stats).nextValue();

            int packetLoss = json.optInt("loss", -1);
            int rtt = json.optInt("surround rtt", -1);

            return scoreQuality(packetLoss, rtt);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A score of 3 needs loss at most 50 and rtt at most 500, and 2 needs at most 100 and 800;
     * anything else is 1. For example, 40 and 450 give 3, 60 and 450 give 2, and 120 and 100 give
     * 1. One missing value counts as in range, so loss -1 with rtt 600 gives 2, while both missing
     * give -1.
     */
    private static int scoreQuality(int packetLoss, int rtt) {
        if (packetLoss < 0 && rtt < 0) {
            return -1;
        }
        return packetLoss <= 100 && rtt <= 800 ? (packetLoss <= 50 && rtt <= 500 ? 3 : 2) : 1;
    }

    /**
     * These bind to the libraries loaded by the static block below, so that block must succeed
     * before any of them is called.
     */
    private native int fun_126762be912d45dfa4b5934a8e4037c3(boolean[] enabled, int[] mode);

    private native int fun_1585c1c1f56b4da291231a576a492c6a(int codecId);

    private native int fun_188c75f4a0c34b59909a4c4f0960ff36(boolean enableCNG, int mode);

    private native boolean fun_194730bcd16f4332ae14e18ad8c0882b();

    private native int fun_1c74f36bd03342449dc9ef952952435d(int pid);

    private native int fun_20ad93113cd1412a8785dc48d6b52e1b();

    private native boolean fun_2aec8ee0146d4b82a487a212e651612d();

    private native int fun_30eab24f4b00429e8cd7140da27da4d4(Context context);

    private native int fun_338eb6e27663466ea1d8d9e14b1f891f();

    private native int fun_393cc3f26234447090fc6de09fde0a9c(boolean enableAecmHandset);

    private native int fun_4594b721c282497495f0dd177396a293(String[] version);

    private native int fun_47c51b7752814046bb2eed3f671904ed();

    private native int fun_4d93da73f10844e1a345279e46422eba(boolean enable, int mode);

    private native int fun_51df6b5e6f9d4adba67603172e1baa86(boolean enable, int mode);

    private native int fun_5b6fb78ca77e49fda3a1405803a92931(boolean[] enabled, int[] mode);

    private native int fun_7321baef07744d0f949507598417c583(boolean[] enabled, int[] mode);

    private native int fun_73928b49344c4b2f9724d47625a6ba79(int pid);

    private native int fun_75f0e240a43c4008a092c2cddac47925();

    private native boolean fun_84ec6bd1e2ce4e10bd3dea2d8451a9da();

    private native int fun_86dfce2fdab04f658f3aa5e6d7fbfcd0(boolean[] enabled, int[] mode);

    private native int fun_8bec990f94ea4265b11ff9e3ac88b4a2();

    private native int fun_8ff506b417714fc8bccd4f7be98d7972(int enableDtx);

    private native int fun_9215b5098e6c4b92afb5f0007818f468(boolean[] enabled, int[] mode);

    private native int fun_a23bb29e60414d74bee7ca5c168b3154();

    private native float fun_a42aec23fb8843bb97e9f68a2ba73947();

    private native int fun_be8473803f8c46beb0fb1ca2880caa4f(float vol);

    private native int fun_c91106d775454a059bd103fcd0f0a381();

    private native int fun_d15564ff006a44fb91ef32e2f13e8626(int connId,
                                          int redirectId,
                                          String serverIp,
                                          int serverPort,
                                          String backServerIp,
                                          int backServerPort,
                                          int redirect,
                                          int p2p,
                                          String profile,
                                          byte[] signature);

    private native int fun_d254611bbcd44b96922614b52dd3b23f(int codecId);

    private native int fun_d7f19b1e76d74b608c7990d5fe11927a(int pid);

    private native int fun_d8641062ce80400695d2f51adac44dd2(boolean mode, int level);

    private native int fun_ec16b08e52fc4321a26dd727247220bf(int enable);

    private native int fun_f3096a34050e4d0d984d1cb43e4b4d69(int pid);

    private native int fun_f8347ac5efce4f579e29e6fa6a2878b7(boolean[] enabled, int[] mode);

    private native int fun_f8379feaf56946ddada6e8e9196d08b9(boolean enable, int mode);

    private native int fun_f9f13ea56ef748f78c1da39c0d5a2607(boolean enable, int mode);

    static {
        // Load order: prof, then wb_client, then Voe, then ObbelixRtc last.
        System.loadLibrary("prof");
        // On ARMv7 the voice library is reached through a symlink named libVoe.so under
        // files/libAlias, pointing at libVoe-v7a.so in the app's native library directory.
        // BaseApplication.getInstance must already return a context when this class first loads.
        System.loadLibrary("wb_client");
        boolean armv7 = HexEncoder.isArmV7();
        if (armv7) {
            Context context = BaseApplication.getInstance();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            //符号链接文件所在目录
            File filesDir = new File(context.getFilesDir(), "libAlias");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File targetLibFile = new File(filesDir,"libVoe.so");
            // Any old link is removed first, because ln -s fails when the target already exists.
            targetLibFile.delete();
            //实际lib文件
            File srcLinkFile = new File(applicationInfo.nativeLibraryDir, "libVoe-v7a.so");
            if (srcLinkFile.exists()) {
                //创建符号链接文件
                int ret = -1;
                Process process = null;
                try {
                    // The link is made by running ln -s in a child process; its exit code picks
                    // the load path, and the process is destroyed either way.
                    String cmd = "ln -s "+srcLinkFile.getAbsolutePath()+" "+targetLibFile.getAbsolutePath();
                    process = Runtime.getRuntime().exec(cmd);
                    ret = process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
                // A zero exit loads the link by absolute path; otherwise the library is loaded by
                // its plain name.
                if (ret == 0) {
                    System.load(targetLibFile.getAbsolutePath());
                } else {
                    System.loadLibrary("Voe");
                }
            }
        } else {
            System.loadLibrary("Voe");
        }
        System.loadLibrary("ObbelixRtc");
    }

}
