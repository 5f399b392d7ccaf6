/*
 * Follows the same flow as CancelLiveCallback but for ending. On success it sets END, passes the
 * stored request code to handleError with an empty message, and clears voiceChannelActive,
 * ignoring the response body.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class EndLiveCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final int requestCode;
    final LiveManager manager;

    EndLiveCallback(LiveManager liveManager, Class<OrderRespModel> class1, int code) {
        super(class1);
        this.requestCode = code;
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        this.manager.setStatus(LiveManager.LiveStatus.END);
        this.manager.handleError(new LiveManager.LiveError(this.requestCode, ""));
        this.manager.voiceChannelActive = false;
    }
}
