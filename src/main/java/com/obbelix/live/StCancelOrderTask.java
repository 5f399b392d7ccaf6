/*
 * Moves a cancel-order request onto a pool thread. run passes the order id, type, info string and
 * callback to the native cancel method.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class StCancelOrderTask implements Runnable {
    final LiveMediaControl control;
    final String orderId;
    final int type;
    /**
     * Holds the timestamp that stCancelOrder passes in.
     */
    final String info;
    final ResponseCallback callback;

    StCancelOrderTask(LiveMediaControl control, String orderId, int type, String info, ResponseCallback callback) {
        this.control = control;
        this.orderId = orderId;
        this.type = type;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_f8e0a8a9feae4ae09e28d4997e85da31(orderId, type, info, callback);
    }
}
