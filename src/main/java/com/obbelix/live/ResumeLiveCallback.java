/*
 * On resume success, restores the status saved by PauseLiveCallback, but only if one was saved and
 * the manager is still in PAUSE. Enum compareTo returns 0 only for the same constant.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class ResumeLiveCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    ResumeLiveCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        if (this.manager.lastStatus != null) {
            if (LiveManager.LiveStatus.PAUSE.compareTo(this.manager.getStatus()) == 0) {
                this.manager.setStatus(this.manager.lastStatus);
            }
        }
    }
}
