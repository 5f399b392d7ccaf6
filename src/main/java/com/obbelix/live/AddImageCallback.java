/*
 * Logs the outcome of an add-image request and changes no state. A success logs the returned order
 * number, a failure logs that number with the error message, and a null response logs only the
 * manager's current orderId.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class AddImageCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    AddImageCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        if (result != null) {
            if (result.isSuccess()) {
                LiveLog.e("追加图片成功 orderId=" + result.getOrderNo());
            } else {
                LiveLog.e("" + result.getOrderNo() + ",reason=" + result.getErrorMsg());
            }
        } else {
            LiveLog.e("" + this.manager.orderId);
        }
    }
}
