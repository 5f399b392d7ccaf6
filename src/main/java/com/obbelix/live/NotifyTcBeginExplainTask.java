/*
 * Delivers a begin-explain event on the main thread after LiveMediaControl.NotifyTcBeginExplain
 * posts it. It logs the JSON, parses it into a TCBeginNotifyModel and passes that to
 * onTcBeginExplain.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.TCBeginNotifyModel;

import org.json.JSONObject;

class NotifyTcBeginExplainTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyTcBeginExplainTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> NotifyTcBeginExplain:" + jsonObject.toString());
        }
        // The listener is checked at run time; if it is null, only the log line remains.
        if (control.mNotifyListener != null) {
            TCBeginNotifyModel tcBeginNotifyModel = null;
            // Parsing is skipped for a null JSON object, and the listener gets null.
            if (jsonObject != null) {
                tcBeginNotifyModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(),
                        TCBeginNotifyModel.class);
            }
            control.mNotifyListener.onTcBeginExplain(tcBeginNotifyModel);
        }
    }
}
