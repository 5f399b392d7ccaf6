/*
 * Once logout succeeds, logs it and destroys the manager's media control, so the control is torn
 * down only after the server confirms logout.
 */
package com.obbelix.live;

import com.obbelix.live.model.BaseModel;

class LogoutCallback extends LiveMediaControl.MediaCallback<BaseModel> {
    final LiveManager manager;

    LogoutCallback(LiveManager liveManager, Class<BaseModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(BaseModel result) {
        LiveLog.e("mLiveMediaControl 登出了");
        this.manager.destroyMediaControl();
    }
}
