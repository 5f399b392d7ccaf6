/*
 * Opens the in-app CameraActivity for a result from the stored activity, using request code 10002,
 * which the activity's onActivityResult must check to receive the outcome.
 */
package com.obbelix.camera.common;

import android.app.Activity;
import android.content.Intent;

import com.obbelix.camera.ui.activities.CameraActivity;

/**
 * 直接启动自定义相机.
 */
public class CustomCameraStarter implements CameraStarter {

    private Activity activity;

    public CustomCameraStarter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch() {
        Intent i = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(i, 10002);
    }
}
