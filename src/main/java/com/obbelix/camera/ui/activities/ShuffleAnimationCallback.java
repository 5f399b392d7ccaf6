/*
 * Stops CameraActivity's shuffle animation as soon as loading is reported shown; the hidden event
 * does nothing.
 */
package com.obbelix.camera.ui.activities;

import com.obbelix.camera.blur.LoadingListener;

class ShuffleAnimationCallback implements LoadingListener {
    final CameraActivity activity;

    ShuffleAnimationCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingShown() {
        activity.views.shuffleView.stop();
    }

    @Override
    public void onLoadingHidden() {

    }

}
