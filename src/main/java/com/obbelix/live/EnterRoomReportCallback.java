/*
 * Logs whether the enter-room status report succeeded and changes no state. Every outcome logs the
 * manager's orderId rather than anything from the response. Only a failed response with a body
 * also adds its code and error message.
 */
package com.obbelix.live;

import com.obbelix.live.model.OrderRespModel;

class EnterRoomReportCallback extends LiveMediaControl.MediaCallback<OrderRespModel> {
    final LiveManager manager;

    EnterRoomReportCallback(LiveManager liveManager, Class<OrderRespModel> class1) {
        super(class1);
        this.manager = liveManager;
    }

    @Override
    public void onSuccess(OrderRespModel result) {
        if (result != null) {
            if (result.isSuccess()) {
                LiveLog.e("学生进入房间状态上报成功 orderId=" + this.manager.orderId);
            } else {
                LiveLog.e("学生进入房间状态上报失败 orderId=" + this.manager.orderId
                        + " code="
                        + result.getCode() + " msg=" + result.getErrorMsg());
            }
        } else {
            LiveLog.e("学生进入房间状态上报失败 orderId=" + this.manager.orderId);
        }
    }
}
