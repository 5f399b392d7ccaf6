/*
 * Shared base for audio-live implementations. It keeps the context, type, session id, status and
 * listener for subclasses, and gives default no-op pause and resume and a null network-stats
 * result. It can also start a MediaServerCheckTask for this instance on the shared thread pool.
 */
package com.obbelix.live;

import android.content.Context;

import com.obbelix.util.ThreadPoolManager;

import java.util.HashMap;

public abstract class BaseAudioLive implements IAudioLive {
    /**
     * Process-wide switch, shared by every instance, that any code can change because it is public
     * and static.
     */
    public static boolean enabled = true;
    //超时时间
    protected int timeoutMs = 30 * 1000;
    protected int type;
    protected String sessionId;
    protected Context context;
    protected AudioStatus audioStatus = AudioStatus.DEFAULT;
    protected long startTime = 0;
    protected AudioLiveListener listener;

    public BaseAudioLive(Context context, int type, String sessionId,
                         AudioLiveListener listener) {
        this.context = context;
        this.type = type;
        this.sessionId = sessionId;
        audioStatus = AudioStatus.DEFAULT;
        this.listener = listener;
    }

    @Override
    public void pauseAudio() {
    }

    @Override
    public void resumeAudio() {
    }

    @Override
    public HashMap<String, String> getNetworkStats() {
        // Subclasses that do not override this return null, so callers must check for it.
        return null;
    }

    /**
     * 添加host
     */
    protected void addHosts(HashMap<String, Integer> hosts) {
        // Adds a single entry and overwrites any existing value for that key, so the map must be
        // non-null and writable.
        hosts.put("www.baidu.com", 3);
    }

    protected void runInBackground() {
        // Passes this instance to MediaServerCheckTask and returns at once; the check itself runs
        // on a pool thread.
        ThreadPoolManager.execute(new MediaServerCheckTask(this));
    }

    public interface AudioLiveListener {
        class ResultInfo {
            /**
             * Stays -1 until whoever fills in the result sets it.
             */
            public int code = -1;
        }

        void onClose(int errorCode, String msg);

        void onPlayStart();

        void onNetworkQuality(ResultInfo resultInfo);

        void onConnectResult(int ret, String msg);

        void onLocalAudioResult(int ret, String msg);
    }

}
