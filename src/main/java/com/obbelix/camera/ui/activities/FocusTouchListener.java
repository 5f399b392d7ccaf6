/*
 * Turns a finger lift on the focus overlay into a focus request at that point on the preview. It
 * returns true for every event, so the overlay keeps getting the gesture through to ACTION_UP.
 */
package com.obbelix.camera.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final CameraActivity activity;

    FocusTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            activity.views.preview.focusAt((int) event.getX(), (int) event.getY());
        }
        return true;
    }

}
