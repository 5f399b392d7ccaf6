/*
 * Moves a logout request onto a pool thread, passing the captured account type and callback to the
 * native logout on LiveMediaControl.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class LogoutTask implements Runnable {
    final LiveMediaControl control;
    final int accountType;
    final ResponseCallback callback;

    LogoutTask(LiveMediaControl control, int accountType, ResponseCallback callback) {
        this.control = control;
        this.accountType = accountType;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_c1ef50183a584d56ab38a265240782d5(accountType, callback);
    }
}
