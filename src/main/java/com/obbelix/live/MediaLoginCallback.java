/*
 * Handles the media control login response. On success it reports 0 to the login callback, takes
 * sessionId from the response and posts 200009, the code LiveTimerHandler uses to submit the
 * order. On failure it reports -1 with the error message, or null when there is no response, which
 * HostSwitchLoginListener treats as a cue to try the next host.
 */
package com.obbelix.live;

import com.obbelix.bangbang.common.UserSession;
import com.obbelix.live.model.LoginRespModel;

class MediaLoginCallback extends LiveMediaControl.MediaCallback<LoginRespModel> {
    final LiveManager manager;
    final LiveManager.LoginCallback callback;

    MediaLoginCallback(LiveManager liveManager, Class<LoginRespModel> class1, LiveManager.LoginCallback loginCallback) {
        super(class1);
        this.manager = liveManager;
        this.callback = loginCallback;
    }

    @Override
    public void onSuccess(LoginRespModel result) {
        if (result != null && result.isSuccess()) {
            if (this.callback != null) {
                this.callback.onResult(0, null);
            }
            this.manager.sessionId = result.getUserId();
            // A user id of 0 falls back to parsing the login uid; if parsing fails, the exception
            // is printed and sessionId stays 0.
            if (this.manager.sessionId == 0) {
            	try {
            		this.manager.sessionId = Integer.parseInt(UserSession.getLoginUid());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            this.manager.workHandler.sendEmptyMessage(200009);
        } else if (this.callback != null) {
            this.callback.onResult(-1, result != null ? result.getErrorMsg() : null);
        }
    }
}
