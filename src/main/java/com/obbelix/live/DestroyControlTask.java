/*
 * Runnable that calls destoryInternal on the given LiveMediaControl, so that teardown can run on
 * another thread.
 */
package com.obbelix.live;

class DestroyControlTask implements Runnable {
    final LiveMediaControl control;

    DestroyControlTask(LiveMediaControl liveMediaControl) {
        this.control = liveMediaControl;
    }

    @Override
    public void run() {
        this.control.destoryInternal();
    }
}
