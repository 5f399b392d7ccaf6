/*
 * Delivers a cancel-order event on the main thread after LiveMediaControl.NotifyTcCancelOrder
 * posts it. It logs the JSON, parses it into a TcCancelOrderNotifyModel and calls onTcCancelOrder.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.TcCancelOrderNotifyModel;

import org.json.JSONObject;

class NotifyTcCancelOrderTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyTcCancelOrderTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> NotifyTcCancelOrder:" + jsonObject.toString());
        }
        if (control.mNotifyListener != null) {
            // This second log line appears only when a listener exists, which tells delivered
            // events apart from dropped ones.
            LiveLog.e("接收 NotifyTcCancelOrder");
            TcCancelOrderNotifyModel tcCancelOrderNotifyModel = null;
            // A null JSON object skips parsing, so onTcCancelOrder receives null.
            if (jsonObject != null) {
                tcCancelOrderNotifyModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(),
                        TcCancelOrderNotifyModel.class);
            }
            control.mNotifyListener.onTcCancelOrder(tcCancelOrderNotifyModel);
        }
    }
}
