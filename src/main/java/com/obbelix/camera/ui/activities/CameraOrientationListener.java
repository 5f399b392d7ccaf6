/*
 * Relays orientation codes from OrientationManager to CameraActivity. It calls
 * onOrientationChanged only when the code differs, and stores the new code afterwards because
 * onOrientationChanged reads the old code to pick its start angle.
 */
package com.obbelix.camera.ui.activities;

import android.util.Log;

import com.obbelix.camera.util.OrientationManager;

class CameraOrientationListener implements OrientationManager.OrientationChangeListener {
    final CameraActivity activity;

    CameraOrientationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRotated(int rotation) {
        Log.e(CameraActivity.TAG, "Orientation changed: " + rotation);
        if (activity.orientation != rotation) {
            activity.onOrientationChanged(rotation);
            activity.orientation = rotation;
        }
    }
}
