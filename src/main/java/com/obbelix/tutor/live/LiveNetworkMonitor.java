/*
 * Watches conditions during a live session and reports them to a LiveEventListener. Once
 * setSessionId gets an id of at least 8 characters, message 113 starts a loop: MonitorHandler
 * calls sampleNetwork, and NetworkSpeedSampler pings the id on a pool thread, records the delay in
 * the five-slot history held in these fields, and posts the next 113. stopMonitoring removes
 * pending messages and the listeners. Other entry points check the audio device, volume and phone
 * state, and fetch settings or a stem for an image.
 */
package com.obbelix.tutor.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.live.LiveLog;
import com.obbelix.tutor.live.audiocheck.AudioLevelMonitor;
import com.obbelix.tutor.live.audiocheck.AudioSoundListener;
import com.obbelix.tutor.live.callback.LiveEventListener;
import com.obbelix.tutor.live.model.StemBean;
import com.obbelix.tutor.model.ConfigParamList;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ThreadPoolManager;

import java.util.HashMap;

/**
 * 
 * 直播时网络监控管理类
 */
public class LiveNetworkMonitor
{
    /**
     * Counts samples and is -1 before the first; the slot written is sampleIndex modulo
     * delayHistory.length.
     */
    int sampleIndex = -1;
    int[] delayHistory =
            {0, 0, 0, 0, 0};
    /**
     * Defaults that ConfigResponseListener may replace; checkIntervalMs is read each time a sample
     * is scheduled.
     */
    int checkIntervalMs = 2000;
    int maxDelayMs = 600;
    String sessionId;
    int historyCount = 0;
    /**
     * A Handler built without a Looper argument binds to the thread constructing this monitor,
     * which must have a Looper.
     */
    Handler monitorHandler = new MonitorHandler(this);
    LiveEventListener callback;

    public LiveNetworkMonitor(LiveEventListener callback)
    {
        super();
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Field initializers run before this body, so connectivityReceiver already exists here
        // although it is declared at the end of the class.
        this.getAppContext().registerReceiver(connectivityReceiver, filter);

    }

    public void stopMonitoring()
    {
        this.getAppContext().unregisterReceiver(connectivityReceiver);
        // Removing pending 113 messages ends the sampling loop that NetworkSpeedSampler keeps
        // rescheduling.
        this.monitorHandler.removeMessages(113);
        TelephonyManager manager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void startAudioCheck()
    {
        LiveLog.e("===============startCheckAudioDevice");
        AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        LiveLog.e("耳机是否插入：" + audioManager.isWiredHeadsetOn());
        // forceStop clears any earlier check before this monitor's callback is registered;
        // AudioCheckCallback unregisters itself on its first result.
        AudioLevelMonitor.getInstance().forceStop();
        AudioLevelMonitor.getInstance().register(audioCheckCallback);
    }

    public void checkVolumeLevel(int type)
    {
        final float ratio = LiveMediaUtils.getVolumeRatio(this.getAppContext(), type);
        LiveLog.e("" + ratio);
        // At or below half counts as low, so 7 of 15 (about 0.47) triggers onLowVolume.
        if (ratio <= 0.5)
        {
            callback.onLowVolume();
        }
    }

    public void startPhoneListening()
    {
        TelephonyManager manager = (TelephonyManager) this.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void fetchMonitorConfig()
    {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("keys", "[\"timeInterval\",\"maxTimeDelay\"]");
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl(""), postParams, ConfigParamList.class, new ConfigResponseListener(this));
        ImageManager.getInstance(this.getAppContext()).addRequest(request);
    }

    private PhoneStateListener phoneStateListener = new PhoneCallStateListener(this);

    public void setSessionId(String sessionId)
    {
        if (sessionId != null)
        {
            this.sessionId = sessionId.trim();
            // Ids shorter than 8 characters after trimming are stored but start no sampling.
            if (this.sessionId.length() >= 8)
            {
                monitorHandler.sendEmptyMessageDelayed(113, checkIntervalMs);
            }
        }
    }

    public void resetHistory()
    {
        // Clearing the filled slots and moving sampleIndex back to -1 makes the next sample land
        // in slot 0 with a history of one.
        if (sampleIndex != -1)
        {
            for (int i = 0; i < historyCount; ++i)
            {
                delayHistory[i] = 0;
            }
            sampleIndex = -1;
        }
    }

    final void sampleNetwork()
    {
        // Sampling pings over the network, so it runs on the thread pool instead of the handler's
        // thread.
        ThreadPoolManager.execute(new NetworkSpeedSampler(this));
    }

    public void fetchStem(String imgPath, int tag)
    {
        HashMap<String, String> multiParams = new HashMap<String, String>();
        multiParams.put("subjectId", String.valueOf(tag));
        multiParams.put("", imgPath);
        // imgPath doubles as the key StemResponseListener hands back to the listener.
        BBRequest request = new BBRequest(UploadHelper.getCachedDeviceId() + "live/getStem", multiParams, StemBean.class, new StemResponseListener(this, imgPath));
        ImageManager.getInstance(this.getAppContext()).addRequest(request);
    }

    final Context getAppContext()
    {
        return BaseApplication.getInstance().getApplicationContext();
    }

    AudioSoundListener audioCheckCallback = new AudioCheckCallback(this);

    private BroadcastReceiver connectivityReceiver = new HeadsetConnectivityReceiver(this);
}
