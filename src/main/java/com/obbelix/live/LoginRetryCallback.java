/*
 * Handles the login attempt made during reconnect. A null or failed response sets DISCONNECT and
 * either schedules another try or gives up. Success restores lastStatus and sends message 14, so
 * the listener hears onReconnected.
 */
package com.obbelix.live;

import com.obbelix.live.model.LoginRespModel;
import com.obbelix.util.TimeUtils;

class LoginRetryCallback extends LiveMediaControl.MediaCallback<LoginRespModel> {
    final LiveManager manager;

    LoginRetryCallback(LiveManager liveManager, Class<LoginRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(LoginRespModel result) {
        if (result == null || !result.isSuccess()) {
            this.manager.setStatus(LiveManager.LiveStatus.DISCONNECT);
            // Retries continue for 30 s of server time after disconnectTime, 3 s apart. A failure
            // 12 s in retries at 15 s, while a failure at 31 s calls finishReconnect.
            if (TimeUtils.getServerTime() - this.manager.disconnectTime < 30000) {
                LiveLog.e("");
                this.manager.workHandler.sendEmptyMessageDelayed(200003, 3000);
                return;
            }
            LiveLog.e("");
            this.manager.finishReconnect();
            return;
        }
        LiveLog.e("");
        this.manager.setStatus(this.manager.lastStatus);
        this.manager.mainHandler.sendEmptyMessage(14);
    }
}
