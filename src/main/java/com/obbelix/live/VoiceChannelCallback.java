/*
 * Handles the voice channel response while the manager has an instance. A null or failed response
 * goes to handleAudioError with 2208, -110 and an empty message, and success passes the model on
 * to handleVoiceChannel.
 */
package com.obbelix.live;

import com.obbelix.live.model.VoiceChannelRespModel;

class VoiceChannelCallback extends LiveMediaControl.MediaCallback<VoiceChannelRespModel> {
    final LiveManager manager;

    VoiceChannelCallback(LiveManager liveManager, Class<VoiceChannelRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(VoiceChannelRespModel result) {
        if (this.manager.hasInstance()) {
            if (result == null || !result.isSuccess()) {
                this.manager.handleAudioError(2208,
                        -110,
                        "");
                return;
            }
            this.manager.handleVoiceChannel(result);
        }
    }
}
