/*
 * On a successful end-live response, sets END, clears voiceChannelActive and tears down the audio
 * server before anything else. The parsed EndLiveModel is passed on through onEndLive only when
 * notifyResult is true.
 */
package com.obbelix.live;

import com.obbelix.live.model.EndLiveModel;

class EndLiveWithResultCallback extends LiveMediaControl.MediaCallback<EndLiveModel> {

    final boolean notifyResult;
    final LiveManager manager;

    EndLiveWithResultCallback(LiveManager liveManager, Class<EndLiveModel> class1, boolean success) {
        super(class1);
        this.manager = liveManager;
        this.notifyResult = success;
    }

    @Override
    public void onSuccess(EndLiveModel result) {
        this.manager.setStatus(LiveManager.LiveStatus.END);
        this.manager.voiceChannelActive = false;
        this.manager.destroyAudioServer();
        if (this.notifyResult) {
            this.manager.onEndLive(result);
        }
    }
}
