/*
 * Handles an autofocus result under the CameraView lock: it records success, cancels the pending
 * focus timeout, shows the result, and then captures, retries or goes idle depending on whether a
 * picture is waiting.
 */
package com.obbelix.camera.ui.views;

import android.hardware.Camera;

//对焦结果回调方法
class AutoFocusResultCallback implements Camera.AutoFocusCallback {

    final CameraView cameraView;
    
    AutoFocusResultCallback(CameraView cameraView){
        this.cameraView = cameraView;
    }
    
    public void onAutoFocus(boolean success, Camera camera) {
        synchronized (cameraView.lock) {
            // Callbacks that arrive after the view became unusable change nothing.
            if (cameraView.state == CameraView.CameraState.STATE_UNUSEABLE)
                return;

            cameraView.focused = success;
            cameraView.handler.removeCallbacks(cameraView.focusTimeoutTask);
            cameraView.focusView.setFocusResult(success);

            if (cameraView.state == CameraView.CameraState.STATE_WAIT_TAKE_PICTURE) {
                cameraView.focusAttempts++;
                if (cameraView.focused) {
                    cameraView.capturePicture();
                } else {
                    cameraView.setState(CameraView.CameraState.STATE_IDLE);
                    // focusAttempts is counted before this test. Failures that bring it to 1 or 2
                    // retry takePicture, and the one that brings it to 3 or more captures without
                    // focus.
                    if (cameraView.focusAttempts < 3)
                        cameraView.takePicture(cameraView.pictureCallback, false);
                    else 
                        cameraView.capturePicture();
                }
            } else
                cameraView.setState(CameraView.CameraState.STATE_IDLE);

        }
    }

}
