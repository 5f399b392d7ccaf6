/*
 * Starts an external camera capture for a result. It picks a temporary image path, stores that
 * path in preferences, then builds the camera intent around the same path and launches it with
 * request code 10001, which the caller's onActivityResult must match.
 */
package com.obbelix.camera.common;

import android.app.Activity;
import android.content.Intent;

import com.obbelix.camera.util.CommonUtils;
import com.obbelix.camera.util.ImageFileHelper;
import com.obbelix.camera.util.PreferenceHelper;

/**
 * 直接启动系统相机.
 */
public class SystemCameraStarter implements CameraStarter {

    private Activity activity;

    public SystemCameraStarter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch() {
        String captureImagePath = ImageFileHelper
                .getTempImagePath(activity);
        // Stored before the intent is built and launched, so the target path can be read back from
        // preferences when the result arrives.
        PreferenceHelper.getInstance(activity).saveImagePath(captureImagePath);

        Intent intent = CommonUtils.createCameraIntent(activity,
                captureImagePath);
        activity.startActivityForResult(intent, 10001);
    }
}
