/*
 * Touch handler for the scan screen that starts a camera focus when a finger lifts.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击对焦
 *
 */
class TransCamTouchListener implements View.OnTouchListener {

    final TransCamActivity activity;

    TransCamTouchListener(TransCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Once the crop area exists, focus uses its centre rather than the touch point. Before
            // the first processed frame, the touch position is used.
            if (!(activity.cropRect == null)) {
                activity.cameraView.focusAt(activity.cropRect.centerX(), activity.cropRect.centerY());
            } else {
                activity.cameraView.focusAt((int) event.getX(), (int) event.getY());
            }
            v.performClick();
        }
        // Returns true for every event, so the parent view consumes all touches, including the
        // down events before ACTION_UP.
        return true;
    }
}
