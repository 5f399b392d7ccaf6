/*
 * Runnable posted to the main thread so that doStartLocalAudio runs there.
 */
package com.obbelix.live;

class StartAudioTask implements Runnable {

    final RtcLiveSession owner;

    StartAudioTask(RtcLiveSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.doStartLocalAudio();
    }
}
