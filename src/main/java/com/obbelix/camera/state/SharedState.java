/*
 * Static, process-wide slots for camera type, captured bitmap and settings; each starts null.
 */
package com.obbelix.camera.state;

import android.graphics.Bitmap;

import com.obbelix.camera.bean.CameraSetting;
import com.obbelix.camera.common.CameraType;

public class SharedState {
    // 拍照类型
    public static CameraType cameraType;

    // 图片
    public static Bitmap capturedBitmap;

    // 配置保存
    public static CameraSetting cameraSetting;
}
