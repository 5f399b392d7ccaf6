/*
 * On a successful cancel-order response, marks the manager CANCEL, clears voiceChannelActive and
 * posts empty message 11 to mainHandler. LiveMessageHandler maps 11 to onLiveEnded, and an empty
 * message carries a null obj, so the listener gets a null EndLiveModel.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class CancelOrderCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    CancelOrderCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        this.manager.setStatus(LiveManager.LiveStatus.CANCEL);
        this.manager.voiceChannelActive = false;
        this.manager.mainHandler.sendEmptyMessage(11);
    }
}
