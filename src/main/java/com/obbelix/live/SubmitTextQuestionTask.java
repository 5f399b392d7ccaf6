/*
 * Sends a text question from a pool thread. run logs the source and aid from the OrderInfo and
 * calls the native overload that takes no image.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;
import com.obbelix.live.model.OrderInfo;

class SubmitTextQuestionTask implements Runnable {
    final LiveMediaControl control;
    final OrderInfo orderInfo;
    final ResponseCallback callback;

    SubmitTextQuestionTask(LiveMediaControl control, OrderInfo orderInfo, ResponseCallback callback) {
        this.control = control;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        LiveLog.e("LiveMediaControl －－> src:" + orderInfo.getSrc() + " , requestQuestion aid:" + orderInfo.getAid());
        // The aid takes the place of the image URL and subject used by the image variant, and
        // isFirstOrder fills isFares.
        control.fun_2e67d41977784e0197593a0f38cab444(orderInfo.getSrc(), orderInfo.getAid(),
                orderInfo.isFirstOrder(), callback);
    }
}
