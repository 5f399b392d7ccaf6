/*
 * Moves a re-login request onto a pool thread; run passes only the callback to the native re-login
 * method.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class ReloginTask implements Runnable {
    final LiveMediaControl control;
    final ResponseCallback callback;

    ReloginTask(LiveMediaControl control, ResponseCallback callback) {
        this.control = control;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_0fa1870a72e241cca3606c5a3d25bb87(callback);
    }
}
