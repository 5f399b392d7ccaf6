/*
 * Moves a voice-channel creation request onto a pool thread. run forwards the order id and tcId
 * captured at construction to LiveMediaControl's native method, and the answer comes back through
 * the callback.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class CreateVoiceChannelTask implements Runnable {
    final LiveMediaControl control;
    final String orderId;
    final int tcId;
    final ResponseCallback callback;

    CreateVoiceChannelTask(LiveMediaControl control, String orderId, int tcId, ResponseCallback callback) {
        this.control = control;
        this.orderId = orderId;
        this.tcId = tcId;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_a86634260a524028af2359d7fb2aaf8b(orderId, tcId, callback);
    }
}
