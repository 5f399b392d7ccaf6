/*
 * Receives the captured bytes under the CameraView lock, stops the preview, forwards the data to
 * pictureCallback when one is set, and returns the view to idle.
 */
package com.obbelix.camera.ui.views;

import android.hardware.Camera;

//照片拍摄后回调
class PictureTakenCallback implements Camera.PictureCallback {

    final CameraView cameraView;
    
    PictureTakenCallback(CameraView cameraView){
        this.cameraView = cameraView;
    }
    
    public void onPictureTaken(byte[] data, Camera camera) {
        synchronized (cameraView.lock) {
            if (cameraView.camera != null)
                cameraView.camera.stopPreview();

            if (cameraView.pictureCallback != null)
                cameraView.pictureCallback.onPictureTaken(data, camera);

            cameraView.setState(CameraView.CameraState.STATE_IDLE);
        }
    }
    
}
