/*
 * Relays orientation codes from OrientationManager to ImagePublishActivity. It calls
 * onOrientationChanged only when the code differs, and stores the new code afterwards because
 * onOrientationChanged reads the old code for its start angle.
 */
package com.obbelix.camera.ui.activities;

import android.util.Log;

import com.obbelix.camera.util.OrientationManager;

class EditOrientationListener implements OrientationManager.OrientationChangeListener {
    final ImagePublishActivity activity;

    EditOrientationListener(ImagePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRotated(int rotation) {
        Log.e("devlog", "Orientation changed: " + rotation);
        if (activity.orientation != rotation) {
            activity.onOrientationChanged(rotation);
            activity.orientation = rotation;
        }
    }
}
