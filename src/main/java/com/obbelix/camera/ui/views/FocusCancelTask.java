/*
 * Ends a focus attempt that is still focusing or waiting to take a picture: under the CameraView
 * lock it cancels autofocus, goes idle and passes the interrupted state to onFocusTimeout.
 */
package com.obbelix.camera.ui.views;

// 定时取消对焦
class FocusCancelTask implements Runnable {

    final CameraView cameraView;
    
    FocusCancelTask(CameraView cameraView){
        this.cameraView = cameraView;
    }
    
    @Override
    public void run(){
        synchronized(cameraView.lock){
            if (cameraView.state == CameraView.CameraState.STATE_FOCUSING
                    || cameraView.state == CameraView.CameraState.STATE_WAIT_TAKE_PICTURE) {
                // Saved first because setState below overwrites it.
                CameraView.CameraState lastState = cameraView.state;
                try {
                    cameraView.camera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraView.setState(CameraView.CameraState.STATE_IDLE);
                cameraView.onFocusTimeout(lastState);
            }
        }
    }
    
}
