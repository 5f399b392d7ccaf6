/*
 * Chooses a writable directory for camera images and builds file paths inside it. getStorageDir
 * tries the external cache dir first. Unless external storage is required, it then tries the
 * internal cache and files dirs, and finally the public external storage root if that is mounted.
 * It appends the subdirectory and creates it. Both path getters return a stored path when it is
 * non-empty and otherwise build a new one, or null when no directory was found.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ImageFileHelper {

    private static boolean isWritableDir(File dir) {
        // A directory counts only if it exists, can be listed and is writable.
        return dir != null && dir.exists() && dir.isDirectory()
                && dir.listFiles() != null && dir.canWrite();
    }

    private static File getStorageDir(Context context, String subDir,
                                      boolean mustExternalStorage) {
        File dir = null;
        if (context != null) {
            dir = context.getExternalCacheDir();
            if (!isWritableDir(dir)) {
                if (!mustExternalStorage) {
                    dir = context.getCacheDir();
                    if (!isWritableDir(dir)) {
                        dir = context.getFilesDir();
                        if (!isWritableDir(dir))
                            dir = null;
                    }
                } else {
                    dir = null;
                }
            }
        }
        // This fallback also applies when mustExternalStorage is true, and when context is null.
        if ((dir == null)
                && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory();
        }
        if (dir != null) {
            dir = new File(dir, subDir);
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存文件路径、临时存储文件路径
     */
    private static String cachedImagePath;

    public static String getTempImagePath(Context context) {
        String imagePath = null;
        if (!TextUtils.isEmpty(cachedImagePath)) {
            return cachedImagePath;
        } else {
            File dir = getStorageDir(context, "/obbelix/images", true);
            if (dir != null) {
                StringBuffer imageFileBuf = new StringBuffer(
                        dir.getAbsolutePath());
                // The millisecond timestamp gives each call a new name: camera_pic_temp, the
                // current time, then .png.
                imageFileBuf.append("/").append("camera_pic_temp").append(System.currentTimeMillis());
                imageFileBuf.append(".png");
                imagePath = imageFileBuf.toString();
            }
        }
        return imagePath;
    }

    /**
     * 缓存文件路径、用户存储文件路径
     */
    private static String cachedUserPath;

    public static String getUserImagePath(Context context) {
        String imagePath = null;
        if (!TextUtils.isEmpty(cachedUserPath)) {
            return cachedUserPath;
        } else {
            File dir = getStorageDir(context, "/obbelix/images", false);
            if (dir != null) {
                StringBuffer imageFileBuf = new StringBuffer(
                        dir.getAbsolutePath());
                // Names take the form u- followed by createImageFileName's date, UUID and .png.
                imageFileBuf.append("/").append("u-");
                imageFileBuf.append(CommonUtils.createImageFileName());
                imagePath = imageFileBuf.toString();
            }
        }
        return imagePath;
    }
}
