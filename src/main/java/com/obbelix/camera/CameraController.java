/*
 * Chooses a camera starter from the given CameraType and forwards launch() to it. Before anything
 * launches, the constructor writes the camera setting and type into the static SharedState. When
 * the system camera was started with startActivityForResult, the caller's
 * Activity.onActivityResult must pass its arguments to this class's onActivityResult. That method
 * turns the result into a picture path and opens ImagePublishActivity with it.
 */
package com.obbelix.camera;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obbelix.camera.state.SharedState;
import com.obbelix.camera.bean.CameraSetting;
import com.obbelix.camera.util.PreferenceHelper;
import com.obbelix.camera.common.CameraType;
import com.obbelix.camera.common.CustomCameraStarter;
import com.obbelix.camera.common.SystemCameraStarter;
import com.obbelix.camera.common.CameraStarter;
import com.obbelix.camera.ui.activities.ImagePublishActivity;

public class CameraController implements CameraStarter {

    private Activity activity;
    private CameraStarter cameraImpl;

    public CameraController(Activity activity, CameraType type, CameraSetting setting) {
        this.activity = activity;
        // A null setting is replaced by a new default with the subject list off and blur on, so
        // SharedState.cameraSetting is set after every construction.
        if (setting == null) {
            SharedState.cameraSetting = createDefaultSetting();
        } else {
            SharedState.cameraSetting = setting;
        }

        SharedState.cameraType = type;
        switch (type) {
            case SYSTEM:
                cameraImpl = new SystemCameraStarter(activity);
                break;
            case CUSTOM:
                cameraImpl = new CustomCameraStarter(activity);
                break;
            // Any other type leaves cameraImpl null.
            default:
                break;
        }
    }

    @Override
    public void launch() {
        cameraImpl.launch();
    }

    private CameraSetting createDefaultSetting() {
        CameraSetting setting = new CameraSetting();
        setting.isNeedSubjectList = false;
        setting.isNeedBlur = true;
        return setting;
    }

    //当以startActivityForResult形式启动的时候，需要在自己的调用处重写Activity 的 onActivityResult方法，
    // 并在其内部调用该方法
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a SystemCameraStarter gets past this check. A custom starter throws here, and so
        // does a null cameraImpl, because instanceof is false for null.
        if (!(cameraImpl instanceof SystemCameraStarter))
            throw new IllegalArgumentException("this method Just for system camera");

        // Other request codes and non-OK results return quietly, so this can be called from an
        // onActivityResult that also handles unrelated requests.
        if (requestCode != 10001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (data != null && data.getData() != null) {
            // The path is the intent's data URI as a string. When the intent carries no URI, the
            // value saved under preference key "1" is read instead.
            path = data.getDataString();
        } else {
            // no result intent: fall back to the saved picture path
            path = PreferenceHelper.getInstance(activity).getValue("1");
        }
        // An empty data string and a missing preference value both end here as an exception, and
        // the publish screen is not opened.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("picture path is null");
        }
        // The publish screen is started normally, not for a result, with the path and a fixed
        // pic_type of 2.
        Intent mIntent = new Intent(activity, ImagePublishActivity.class);
        mIntent.putExtra("pic_url", path);
        mIntent.putExtra("pic_type", 2);
        activity.startActivity(mIntent);
    }
}
