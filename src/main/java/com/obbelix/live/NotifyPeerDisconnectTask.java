/*
 * Delivers a peer-disconnect event on the main thread after LiveMediaControl.NotifyPeerDisconnect
 * posts it. It logs the JSON, parses it into a PeerDisconnectNotifyModel and calls
 * onPeerDisconnect.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.PeerDisconnectNotifyModel;

import org.json.JSONObject;

class NotifyPeerDisconnectTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyPeerDisconnectTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("LiveMediaControl －－> NotifyPeerDisconnect:" + jsonObject.toString());
        }
        // With no listener set, nothing is parsed and the event is dropped.
        if (control.mNotifyListener != null) {
            PeerDisconnectNotifyModel peerDisconnectNotifyModel = null;
            // A null JSON object skips parsing, and onPeerDisconnect receives null.
            if (jsonObject != null) {
                peerDisconnectNotifyModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(),
                        PeerDisconnectNotifyModel.class);
            }
            control.mNotifyListener.onPeerDisconnect(peerDisconnectNotifyModel);
        }
    }
}
