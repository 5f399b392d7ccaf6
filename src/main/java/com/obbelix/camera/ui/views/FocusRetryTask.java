/*
 * Restarts autofocus while the view is unfocused, and with focusPolicy 1 reschedules itself every
 * 3000 ms until a run finds it focused.
 */
package com.obbelix.camera.ui.views;

/** 
 * 定时对焦
*/
class FocusRetryTask implements Runnable{

    final CameraView cameraView;
    FocusRetryTask(CameraView cameraView){
        this.cameraView = cameraView;
    }
    
    public void run() {
        if (!cameraView.focused) {
            cameraView.startAutoFocus();

            if (cameraView.focusPolicy == 1) {
                cameraView.handler.postDelayed(this, 3000);
            }
        }
    }
    
}
