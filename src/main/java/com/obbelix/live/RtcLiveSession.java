/*
 * Audio session backed by ObbelixRtcManager. init must run first to create the manager and
 * register this object for its events. connect parses JSON connection parameters and starts media
 * with RtcStartCallback. startLocalAudio and destroy do their work on the main thread, posting
 * StartAudioTask or StopAudioTask when called from elsewhere. A partial wake lock is held from a
 * successful local audio start until teardown, and RTC events become listener calls in onEvent.
 */
package com.obbelix.live;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.obbelix.rtc.RectProcessor;
import com.obbelix.rtc.oto.ConnectInfo;
import com.obbelix.rtc.oto.ObbelixRtcManager;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcLiveSession extends BaseAudioLive implements ObbelixRtcManager.EventListener {

    private ObbelixRtcManager rtcManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * A single instance is reused for every quality event, so a listener that keeps it will see
     * later values.
     */
    private BaseAudioLive.AudioLiveListener.ResultInfo networkQuality = new BaseAudioLive.AudioLiveListener.ResultInfo();
    /**
     * Last connection parameters, kept so addHosts can read the server IPs.
     */
    private ConnectInfo rtcParams;

    public RtcLiveSession(Context context, int uid, String sessionId, BaseAudioLive.AudioLiveListener listener) {
        super(context, uid, sessionId, listener);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Created here but not acquired until local audio starts successfully.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RtcWakeLock");
    }

    @Override
    public void init() {
        rtcManager = ObbelixRtcManager.create(BaseApplication.getInstance());
        rtcManager.setListener(this);
    }

    @Override
    public void startAudio() {
        if (rtcManager != null) {
            rtcManager.startAudio();
        }
    }

    @Override
    public void stopAudio() {
        if (rtcManager != null) {
            rtcManager.stopAudio();
        }
    }

    @Override
    public void connect(final String paramV2, final String liveType, final String orderNo) {
        ConnectInfo rtcParams = new ConnectInfo();
        try {
            // A parse failure is only printed; the connect still goes ahead with whatever the
            // parse managed to set.
            rtcParams.parse(new JSONObject(paramV2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rtcParams.profile = liveType;
        // orderNo must be a decimal integer, or Integer.valueOf throws NumberFormatException
        // before rtcParams is stored or anything connects.
        rtcParams.connId = Integer.valueOf(orderNo);
        this.rtcParams = rtcParams;
        rtcManager.connectMedia(rtcParams, new RtcStartCallback(this));
    }

    final void doStartLocalAudio() {
        // A return of 0 means the host started; any other value is treated as failure.
        int retCode = this.rtcManager.startHostWithPolicy();
        if (retCode == 0) {
            if (this.listener != null) {
                // The wake lock is taken only on success with a listener set, and doDestroy
                // releases it.
                this.wakeLock.acquire();
                this.listener.onLocalAudioResult(1, "启动本地音频成功");
            }
        } else if (this.listener != null) {
            LiveLog.e("启动本地音频失败");
            this.listener.onLocalAudioResult(-1, "");
        }
    }

    @Override
    public void startLocalAudio(String orderNo) {
        // On the main thread the work runs at once; from any other thread it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doStartLocalAudio();
        } else {
            ThreadPoolManager.postToMainThread(new StartAudioTask(this));
        }
    }

    @Override
    protected void addHosts(HashMap<String, Integer> hosts) {
        super.addHosts(hosts);
        // Both IPs get the same tag, and if they are equal the map keeps a single entry. rtcParams
        // is null until connect runs.
        hosts.put(rtcParams.primaryIp, 2);
        hosts.put(rtcParams.secondaryIp, 2);
    }

    final void doDestroy() {
        // If init never ran, there is nothing to tear down.
        if (rtcManager == null) {
            return;
        }
        // Releasing a wake lock that is not held throws, so the release is guarded.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        this.rtcManager.destroy();
        // Setting enabled back to true lets a pending order submission in LiveTimerHandler go
        // ahead.
        enabled = true;
    }

    @Override
    public void destroy() {
        // Off the main thread, teardown is posted through StopAudioTask, which calls doDestroy.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doDestroy();
        } else {
            //停止音频
            ThreadPoolManager.postToMainThread(new StopAudioTask(this));
        }
    }

    @Override
    public void setProcessor(RectProcessor callback) {
        // Needs init to have run, since rtcManager is used here without a null check.
        rtcManager.setCallback(callback);
    }

    @Override
    public void onEvent(int evt, int err, String extra) {
        // Events arriving while no listener is set are dropped.
        if (this.listener == null) {
            return;
        }
        switch (evt) {
            // Event 3 carries a play notice in extra. Start reports onPlayStart, while stop closes
            // with 1004 and disconnects; any other extra does nothing.
            case 3:
                // 声音流提示
                if ("NET_START_PLAY_NOTIFY".equals(extra)) {
                    this.listener.onPlayStart();
                } else if ("NET_STOP_PLAY_NOTIFY".equals(extra)) {
                    this.listener.onClose(1004,
                            "老师端音频异常，已退出答疑");
                    //断开连接
                    runInBackground();
                }
                break;
            case 1:
            case 2:
                // Events 1 and 2 both close with code 1003 and then disconnect. Event 2 supplies
                // the forced-offline message and event 1 an empty one.
                if (evt == 1) {
                    LiveLog.e("");
                    this.listener.onClose(1003, "");

                } else {
                    LiveLog.e("你已被踢下线");
                    this.listener.onClose(1003,
                            "账号在另一地点登录，你被迫下线");
                }
                // 断开连接
                runInBackground();
                break;
            case 4:
                // Event 4 parses the quality from extra into the shared result object before
                // handing it to the listener.
                int quality = ObbelixRtcManager.parseQuality(extra);
                networkQuality.code = quality;
                listener.onNetworkQuality(networkQuality);

                break;
        }
    }

    @Override
    public HashMap<String, String> getNetworkStats() {
        if (rtcManager == null) {
            // Returns null before init has created the manager.
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("netQuality", String.valueOf(rtcManager.getNetworkQuality()));
        map.put("", String.valueOf(rtcManager.getAecmEnabled()));
        return map;
    }

    @Override
    public void updateInfo(String info) {
    }

    @Override
    public void onError(String message) {
    }
}
