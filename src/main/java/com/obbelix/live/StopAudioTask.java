/*
 * Runnable posted to the main thread so that doDestroy runs there.
 */
package com.obbelix.live;

class StopAudioTask implements Runnable {

    final RtcLiveSession owner;

    StopAudioTask(RtcLiveSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.doDestroy();
    }
}
