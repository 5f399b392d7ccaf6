/*
 * Deferred task that passes an orientation code to the crop view; ImagePublishActivity posts it
 * when the orientation changes.
 */
package com.obbelix.camera.ui.activities;

class OrientationRunnable implements Runnable {
    final ImagePublishActivity activity;
    final int position;

    OrientationRunnable(ImagePublishActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.views.cropView.setOrientation(position);
    }
}
