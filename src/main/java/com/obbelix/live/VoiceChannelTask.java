/*
 * Creates the audio session for a granted voice channel and starts connecting it. The session is
 * built as type 8, which LiveSessionFactory turns into an initialized RtcLiveSession. It is stored
 * on the manager before the RTC processor is attached, and the connect itself goes to the thread
 * pool through VoiceChannelStartTask.
 */
package com.obbelix.live;

import com.obbelix.live.model.VoiceChannelRespModel;
import com.obbelix.util.AppUtils;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ThreadPoolManager;

class VoiceChannelTask implements Runnable {
    final VoiceChannelRespModel model;
    final LiveManager manager;

    VoiceChannelTask(LiveManager liveManager, VoiceChannelRespModel voiceChannelRespModel) {
        this.manager = liveManager;
        this.model = voiceChannelRespModel;
    }

    @Override
    public void run() {
        if (BaseApplication.getInstance().isDebuggable()) {
            AppUtils.showToast(this.manager.context, "");
        }
        LiveLog.e("");
        this.manager.audioLive = LiveSessionFactory.createSession(
                this.manager.context, 8,
                this.manager.sessionId, this.manager.orderId,
                this.manager);

        // When rtcListener is null, no processor is attached and the session keeps running without
        // one.
        if (this.manager.rtcListener != null) {
            this.manager.audioLive.setProcessor(this.manager.rtcListener.getRtcClient());
        }
        ThreadPoolManager.execute(new VoiceChannelStartTask(this));
    }
}
