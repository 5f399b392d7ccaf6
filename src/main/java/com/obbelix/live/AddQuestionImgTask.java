/*
 * Moves one follow-up image request onto a worker thread. The image URL, order id and callback are
 * captured when the task is built, and run passes them unchanged to the native method on
 * LiveMediaControl, which answers through the callback.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class AddQuestionImgTask implements Runnable {
    final LiveMediaControl control;
    final String imageUrl;
    final String orderId;

    final ResponseCallback callback;

    AddQuestionImgTask(LiveMediaControl control, String imageUrl, String orderId, ResponseCallback callback) {
        this.control = control;
        this.imageUrl = imageUrl;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_007d24acbc4a4a13a37df0d3e79245b2(imageUrl, orderId, callback);
    }
}
