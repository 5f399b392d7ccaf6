/*
 * Handles the submit-question response, but only while the manager still has an instance. A null
 * or failed response reports error -115, with the server message when there is one. Success moves
 * to TC_WAIT, clears liveStarted, stores the returned order number and posts message 2.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class SubmitQuestionCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    SubmitQuestionCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        if (this.manager.hasInstance()) {
            if (result == null) {
                this.manager.handleError(new LiveManager.LiveError(
                                -115, ""));
            } else if (result.isSuccess()) {
                LiveLog.e("发题成功，等待老师");
                this.manager.setStatus(LiveManager.LiveStatus.TC_WAIT);
                this.manager.liveStarted = false;
                // orderId is set before message 2 is posted, because the handler reads it when
                // onOrderSubmitted runs.
                this.manager.orderId = result.getOrderNo();
                this.manager.mainHandler.sendEmptyMessage(2);
            } else {
                this.manager.handleError(new LiveManager.LiveError(
                                -115,
                                result.getErrorMsg()));
            }
        }
    }
}
