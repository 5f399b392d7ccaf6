/*
 * Delivers an end-explain event on the main thread after LiveMediaControl.NotifyTcEndExplain posts
 * it. It logs the JSON, parses it into an EndLiveModel and reports it through onEndLive.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.EndLiveModel;

import org.json.JSONObject;

class NotifyTcEndExplainTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyTcEndExplainTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> NotifyTcEndExplain:" + jsonObject.toString());
        }
        // With no listener set, nothing is parsed and the event is dropped.
        if (control.mNotifyListener != null) {
            EndLiveModel endLiveModel = null;
            // A null JSON object gives onEndLive a null model.
            if (jsonObject != null) {
                endLiveModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(),
                        EndLiveModel.class);
            }
            control.mNotifyListener.onEndLive(endLiveModel);
        }
    }
}
