/*
 * Moves an enter-room request onto a pool thread. run passes the id, user state and timestamp
 * captured at construction to the native method on LiveMediaControl, which answers through the
 * callback.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class EnterRoomTask implements Runnable {
    final LiveMediaControl control;
    final String id;
    final int userState;
    final String timestamp;
    final ResponseCallback callback;

    EnterRoomTask(LiveMediaControl control, String id, int userState, String timestamp, ResponseCallback callback) {
        this.control = control;
        this.id = id;
        this.userState = userState;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_a21d69594fc67fae541bc1e4837846d0(id, userState, timestamp, callback);
    }
}
