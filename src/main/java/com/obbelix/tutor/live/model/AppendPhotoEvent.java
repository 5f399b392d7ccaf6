/*
 * Read-only holder for one append-photo event. The constructor sets a source Context, a camera
 * type and an order ID, and only getters follow.
 */
package com.obbelix.tutor.live.model;

import android.content.Context;

import com.obbelix.tutor.common.NewCameraType;

/**
 * 追加照片事件
 */

public class AppendPhotoEvent {

    /**
     * Holding a Context keeps it reachable for as long as this event is referenced.
     */
    private Context srcContext;
    private NewCameraType cameraType;
    private String orderId;

    public AppendPhotoEvent(Context srcContext, NewCameraType cameraType, String orderId) {
        this.srcContext = srcContext;
        this.cameraType = cameraType;
        this.orderId = orderId;
    }

    public Context getSrcContext() {
        return srcContext;
    }

    public NewCameraType getCameraType() {
        return cameraType;
    }

    public String getOrderId() {
        return orderId;
    }
}
