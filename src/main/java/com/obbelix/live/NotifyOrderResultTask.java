/*
 * Delivers an order-result event on the main thread after LiveMediaControl.NotifyOrderResult posts
 * it. The JSON is logged, parsed into an AssignOrderNotifyModel and passed to onAssignOrderNotify.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.AssignOrderNotifyModel;

import org.json.JSONObject;

class NotifyOrderResultTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyOrderResultTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> NotifyOrderResult:" + jsonObject.toString());
        }
        // If there is no listener, the event ends after the log line.
        if (control.mNotifyListener != null) {
            AssignOrderNotifyModel assignOrderNotifyModel = null;
            // Parsing is skipped for a null JSON object, so the listener gets null.
            if (jsonObject != null) {
                assignOrderNotifyModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(),
                        AssignOrderNotifyModel.class);
            }
            control.mNotifyListener.onAssignOrderNotify(assignOrderNotifyModel);
        }
    }
}
