/*
 * Receives the RTC connect status. Status 0 clears BaseAudioLive.enabled, which holds back order
 * submission until doDestroy, and reports 1. Any other status, with a listener set, disconnects
 * and reports -1.
 */
package com.obbelix.live;

class RtcStartCallback implements StatusListener {

    final RtcLiveSession owner;

    RtcStartCallback(RtcLiveSession owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int status) {
        if (status == 0) {
            BaseAudioLive.enabled = false;
            if (this.owner.listener != null) {
                this.owner.listener.onConnectResult(1, "");
            }
        } else if (this.owner.listener != null) {
            this.owner.runInBackground();
            LiveLog.e("");
            this.owner.listener.onConnectResult(-1, "");
        }
    }
}
