package com.obbelix.camera.util;

import android.content.Context;
import android.view.OrientationEventListener;

class SensorOrientationListener extends OrientationEventListener {
    final OrientationManager manager;

    SensorOrientationListener(OrientationManager manager, Context context, int sampleDelay) {
        super(context, sampleDelay);
        this.manager = manager;
    }

    @Override
    public void onOrientationChanged(int europeanAzimuth) {
        // Shifts by 90 degrees and wraps into 0..359: a raw 30 becomes 300. ORIENTATION_UNKNOWN
        // (-1) is ignored, so the last known orientation is kept.
        if (europeanAzimuth == ORIENTATION_UNKNOWN) {
            return;
        }
        int azimuth = europeanAzimuth - 90;
        if (azimuth < 0) {
            azimuth += 360;
        }
        manager.updateOrientation(azimuth);
    }
}
