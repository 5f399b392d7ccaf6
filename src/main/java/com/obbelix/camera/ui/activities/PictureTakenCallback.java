/*
 * Receives the JPEG bytes of a capture and starts a DecodePictureTask on them, so decoding runs
 * off the main thread and the result returns to CameraActivity.
 */
package com.obbelix.camera.ui.activities;

import android.annotation.SuppressLint;
import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        new DecodePictureTask(this).execute(data);
    }

}
