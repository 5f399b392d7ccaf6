/*
 * On pause success, saves the current status into lastStatus before switching to PAUSE. Reversing
 * these two steps would save PAUSE itself and lose the state to resume to.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class PauseLiveCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    PauseLiveCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        this.manager.lastStatus = this.manager.getStatus();
        this.manager.setStatus(LiveManager.LiveStatus.PAUSE);
    }
}
