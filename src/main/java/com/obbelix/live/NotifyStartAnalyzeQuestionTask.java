/*
 * Delivers the start-analyze-question event on the main thread after
 * LiveMediaControl.NotifyStartAnalyzeQuestion posts it. It parses the JSON into a
 * NotificationModel and reports it through onNotification.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.NotificationModel;

import org.json.JSONObject;

class NotifyStartAnalyzeQuestionTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyStartAnalyzeQuestionTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("NotifyStartAnalyzeQuestion:" + jsonObject.toString());
        }
        // With no listener set, the event is only logged.
        if (control.mNotifyListener != null) {
            NotificationModel notificationModel = null;
            // A null JSON object skips parsing, so onNotification receives null.
            if (jsonObject != null) {
                notificationModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), NotificationModel.class);
            }
            control.mNotifyListener.onNotification(notificationModel);
        }
    }
}
