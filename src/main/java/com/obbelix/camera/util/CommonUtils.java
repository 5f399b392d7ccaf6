/*
 * Shared UI and device helpers. Toast calls end in showCustomToast, which inflates a text view and
 * posts a ToastRunnable to the main looper. That runnable shows the view through one lazily
 * created Toast held statically, so every toast reuses the same object with a new view. The only
 * other static state is lastToastTime, owned by isRapidClick; the remaining helpers are
 * independent.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.tutor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CommonUtils {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 28 px, at 1.5 gives 15 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 动态获取图片可用的大小
     */
    public static int getMaxBitmapSize(Context context) {
        // Takes the larger screen side, never below 2048: 1080x2340 gives 2340, 720x1280 gives
        // 2048.
        int h = ScreenUtils.getScreenHeight(context);
        int w = ScreenUtils.getScreenWidth(context);
        return Math.max(Math.max(h, w), 2048);
    }

    public static final void showToast(final Context context, final String toastMsg) {
        CommonUtils.showCustomToast(context, toastMsg, Toast.LENGTH_LONG, 0);
    }

    /**
     * 显示toast
     *
     * @param id      toast文本对应的id
     */
    public static final void showToastResId(final Context context, final int id) {
        CommonUtils.showToastResIdWithDuration(context, id, Toast.LENGTH_LONG);
    }

    /**
     * 显示toast
     *
     * @param id      toast文本对应的id
     */
    public static final void showToastResIdWithDuration(final Context context, final int id, final int duration) {
        if (context != null) {
            String toastStr = null;
            try {
                // If the id lookup throws, toastStr stays null and showCustomToast then shows
                // nothing.
                toastStr = context.getString(id);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            CommonUtils.showCustomToast(context, toastStr, duration, 0);
        }
    }

    /**
     * toast 显示特定位置
     */
    public static final void showCustomToast(final Context context, final String toastText, final int duration, int yOffset) {
        // Null context or empty text returns without showing anything; a yOffset of 0 leaves
        // ToastRunnable to pick a default.
        if (context == null || TextUtils.isEmpty(toastText)) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(appContext);
        final View view = inflater.inflate(R.layout.view_comm_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        if (textView != null) {
            textView.setText(toastText);
        }

        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, yOffset, duration, view));
    }

    private static Toast toast;

    /**
     * Creates the Toast on first use from the application context and returns that same instance
     * afterwards; null context gives null.
     */
    static Toast getToast(final Context context) {
        if (context == null) {
            return null;
        }
        if (toast != null) {
            return toast;
        }
        toast = new Toast(context.getApplicationContext());
        return toast;
    }

    public static Intent createCameraIntent(Context context, String imagePath) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Pins the intent to a system camera app when one is found; if none is, no package is set
        // and any matching capture app may handle it.
        final List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfos) {
            ApplicationInfo appInfo = resInfo.activityInfo.applicationInfo;
            if (appInfo == null) {
                continue;
            }

            try {
                // 优先使用系统相机
                Field systemApkField = ResolveInfo.class.getDeclaredField("system");
                // Reads ResolveInfo's declared system field; true stops the loop, false moves to
                // the next app.
                boolean isSystemApk = systemApkField.getBoolean(resInfo);
                if (isSystemApk) {
                    intent.setPackage(appInfo.packageName);
                    break;
                }
            } catch (final Exception e) {
                // When the reflective read throws, an app under a path containing /system is
                // chosen; no break here, so a later match overrides.
                if (appInfo.publicSourceDir != null
                        && appInfo.publicSourceDir.contains("/system")) {
                    intent.setPackage(appInfo.packageName);
                }
            }
        }
        // A non-null path goes in as a file Uri under EXTRA_OUTPUT, telling the camera where to
        // write.
        if (null != imagePath) {
            final File imageFile = new File(imagePath);
            Uri uri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        return intent;
    }

    /**
     * pic name
     */
    public static String createImageFileName() {
        // Produces a yyyyMMdd date, a hyphen, a random UUID and .png.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        String currentTimeStr = dateFormat.format(new Date());
        StringBuffer imageFileBuf = new StringBuffer(currentTimeStr);
        imageFileBuf.append("-").append(uuidStr);
        imageFileBuf.append(".png");
        return imageFileBuf.toString();
    }

    private static long lastToastTime;

    /**
     * Toast是否频繁点击.
     */
    public static boolean isRapidClick() {
        // Returns true within 800 ms of the last accepted call. lastToastTime moves only on
        // accepted calls, so after acceptance at t, calls at t+500 and t+700 return true and t+900
        // returns false and restarts the window. A gap of 0 ms counts as accepted.
        long currentTime = System.currentTimeMillis();
        long timeGap = currentTime - lastToastTime;
        if (0 < timeGap && timeGap < 800) {
            return true;
        }
        lastToastTime = currentTime;
        return false;
    }

    /**
     * 通过/proc/cpuinfo下面的"processor"属性判定是否为armv7。
     */
    public static boolean isArmv7Cpu() {
        // Scans /proc/cpuinfo lowercased for a line whose part before ':' contains processor and
        // part after contains armv7; any read failure, or a matching line with no ':' (array[1]
        // then throws), yields false.
        boolean armv7 = false;
        FileInputStream ism = null;
        BufferedReader bis = null;

        try {
            ism = new FileInputStream("/proc/cpuinfo");
            bis = new BufferedReader(new InputStreamReader(ism));
            String line = null;
            while ((line = bis.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("processor")) {
                    String[] array = line.split(":");
                    if (array[0].contains("processor") && array[1].contains("armv7")) {
                        armv7 = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            armv7 = false;
        } finally {
            try {
                if (ism != null) {
                    ism.close();
                }
            } catch (Exception e) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
            }
        }
        return armv7;
    }
}
