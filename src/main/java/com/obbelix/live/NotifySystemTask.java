/*
 * Delivers a system event on the main thread after LiveMediaControl.NotifySystem posts it. It logs
 * the JSON, parses it into a ServerPushModel and reports it through onServerPush.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.ServerPushModel;

import org.json.JSONObject;

class NotifySystemTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifySystemTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("NotifySystem:" + jsonObject.toString());
        }
        // If no listener is set, nothing is parsed or delivered.
        if (control.mNotifyListener != null) {
            ServerPushModel serverPushModel = null;
            // A null JSON object gives onServerPush a null model.
            if (jsonObject != null) {
                serverPushModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), ServerPushModel.class);
            }
            control.mNotifyListener.onServerPush(serverPushModel);
        }
    }
}
