package com.obbelix.bangbang.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the image disk cache, the logs waiting for upload, the archived
 * upload images and the photos the camera app is asked to write. Photos go to external storage
 * when it is mounted, because another app writes them.
 */
public class StoragePathHelper {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /**
     * The crash and live session logs (CrashHandler); the user event logs have their own directory.
     */
    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "crash_logs");
    }

    /**
     * The user event logs (UserEventLogger).
     *
     * @return null without a context
     */
    public static File getLogDirectory(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "logs");
    }

    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static String getCaptureImagePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "capture_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
