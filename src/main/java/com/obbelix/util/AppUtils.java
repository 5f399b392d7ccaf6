/*
 * Static Android helpers for unit conversion, toasts, network state, notifications, task and
 * process queries, a camera intent, asset reading and a click debounce. Toasts share one cached
 * Toast. showToast inflates the layout and posts a ToastRunnable to the main looper. That runnable
 * fetches the cached instance through getToast and shows it, and cancelToast cancels the same
 * instance. lastClickTime is the only state isDoubleClick keeps between calls.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("InflateParams")
public class AppUtils
{
    /**
     * Created by the first getToast call that has a non-null context, then reused for every later
     * toast, so each show reconfigures the same instance.
     */
    private static Toast toast = null;
    private static long lastClickTime;

    public static int dipToPx(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 rather than 4.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 控制输入流关闭方法,安静的关闭
     * 
     * @param input
     */
    public static void closeQuietly(Closeable input)
    {
        // Null input is ignored, and a failure during close is printed rather than rethrown.
        if (input != null)
        {
            try
            {
                input.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({ "NewApi" })
    public static final void showToast(Context context, String text, int duration, int yOffset)
    {
        // A null context or null or empty text returns with no effect. The view is inflated on the
        // calling thread, but configuring and showing the Toast happens on the main thread through
        // a Handler bound to the main looper.
        if (context != null && !TextUtils.isEmpty(text))
        {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View layout = inflater.inflate(R.layout.view_comm_toast, null);
            TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
            if (toastText != null)
            {
                toastText.setText(text);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            ToastRunnable runnable = new ToastRunnable(context, yOffset, duration, layout);
            handler.post(runnable);
        }
    }

    static Toast getToast(Context context)
    {
        // Lazily creates the shared Toast from the application context. It returns null only when
        // no Toast exists yet and context is null.
        Toast toastTemp = null;
        if (toast != null)
        {
            toastTemp = toast;
        }
        else
        {
            if (context != null)
            {
                toast = new Toast(context.getApplicationContext());
                toastTemp = toast;
            }
        }

        return toastTemp;
    }

    public static final void showToast(Context context, String text)
    {
        showToast(context, text, Toast.LENGTH_LONG, 0);
    }

    public static final void showToast(Context context, int stringId)
    {
        showToast(context, stringId, Toast.LENGTH_LONG);
    }

    public static final void showToast(Context context, int stringId, int duration)
    {
        // If the string id cannot be resolved, text stays null, and the four-argument showToast
        // then shows nothing.
        if (context != null)
        {
            String text = null;
            try
            {
                text = context.getString(stringId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            showToast(context, text, duration, 0);
        }
    }

    public static final void cancelToast(Context context)
    {
        Toast toast = getToast(context);
        if (toast != null)
        {
            toast.cancel();
        }
    }

    public static boolean isNetworkConnected(Context context)
    {
        if (context == null)
        {
            return false;
        }
        // Reports connected only when the Wi-Fi or mobile network says isConnected. Other network
        // types are not checked, and either NetworkInfo may be null.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = false;
        if ((wifiNetwork != null && wifiNetwork.isConnected())
                || (mobileNetwork != null && mobileNetwork.isConnected()))
        {
            isConnected = true;
        }
        return isConnected;
    }

    public static void showNotification(Context context, String title, String content, Intent intent, int flags,
            boolean isVoice)
    {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls with an equal intent update
        // the extras of one pending intent instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(contentIntent)
                .setSmallIcon(icon).setWhen(when).setOngoing(true);

        Notification notification = builder.getNotification();
        // The caller's flags are OR-ed onto the builder's flags together with
        // FLAG_ONLY_ALERT_ONCE, so they add to auto-cancel and ongoing rather than replacing them.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE | flags;

        if (isVoice)
        {
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            notification.defaults = Notification.DEFAULT_ALL;
        }

        // The fixed id 1 means each call replaces the previous notification posted by this method.
        nm.notify(1, notification);
    }

    public static void openMarket(Context context, String textToast)
    {
        try
        {
            // Opens the store details page for this app's own package. NEW_TASK allows starting it
            // from a non-activity context. If no activity handles the URI, startActivity throws
            // and textToast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            showToast(context, textToast);
        }
    }

    public static String getString2(int stringId)
    {
        return BaseApplication.getInstance().getString(stringId);
    }

    public static boolean isOtherAppOnTop(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task and compares its top activity's package with
        // this app's package. It returns false when the list is null or empty.
        List<RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1);

        if (recentTasks != null && !recentTasks.isEmpty()
                && !recentTasks.get(0).topActivity.getPackageName().equals(context.getPackageName()))
        {
            return true;
        }
        return false;
    }

    public static String getTopPackageName(Context context)
    {
        String packageName = null;
        try
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1);

            // Same lookup as isOtherAppOnTop, but a null topActivity or any exception results in
            // null instead of a crash.
            if (recentTasks != null && !recentTasks.isEmpty())
            {
                ComponentName topActivity = recentTasks.get(0).topActivity;
                if (topActivity != null)
                {
                    packageName = topActivity.getPackageName();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return packageName;
    }

    public static Intent createImageCaptureIntent(Context context, String filePath)
    {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PackageManager packageManager = context.getPackageManager();

        // Among activities that handle ACTION_IMAGE_CAPTURE, pins the intent to a system app. It
        // reads ResolveInfo's "system" field by reflection and stops at the first true value. If
        // reflection throws, it falls back to checking whether the APK path contains "/system",
        // and that branch keeps looping, so the last match wins. With no match, the package stays
        // unset.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        final int size = list.size();
        for (int i = 0; i < size; i++)
        {
            ResolveInfo info = list.get(i);
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            if (appInfo == null)
            {
                continue;
            }
            try
            {
                Field field = ResolveInfo.class.getDeclaredField("system");
                boolean boo = field.getBoolean(info);
                if (boo)
                {
                    intent.setPackage(appInfo.packageName);
                    break;
                }
            }
            catch (Exception e)
            {
                if (appInfo.publicSourceDir != null && appInfo.publicSourceDir.contains("/system"))
                {
                    intent.setPackage(appInfo.packageName);
                }
            }
        }

        if (filePath != null)
        {
            // A non-null filePath becomes EXTRA_OUTPUT, telling the camera to write the full image
            // to that file.
            Uri uri = Uri.fromFile(new File(filePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        return intent;
    }

    public static String getDeviceName()
    {
        return Build.BRAND + "_" + Build.MODEL;
    }

    /**
     * 读取Asset目录下的文件
     */
    public static String readAssetFile(String file)
    {
        InputStream inputStream = null;
        try
        {
            inputStream = BaseApplication.getInstance().getResources().getAssets().open(file);

            // Takes available() as the asset's size and fills the buffer with one read, then
            // decodes it with the default charset. Any failure returns null.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            return new String(buffer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeQuietly(inputStream);
        }
        return null;

    }

    /**
     * 防止用户短时间内重复点击按钮的时候，App会多次响应该事件的问题。
     * <p>
     * Function: 判断点击事件是否是双击
     * </p>
     * 
     * @return true：双击 false：不是双击
     */
    public static boolean isDoubleClick()
    {

        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long delayTime = currentClickTime - lastClickTime;

        // A click within 800 ms after the last accepted click counts as a double click and does
        // not move lastClickTime. Clicks at 0, 500 and 900 ms therefore give false, true, false. A
        // zero or negative gap counts as a new click.
        if (0 < delayTime && delayTime < 800)
        {
            flag = true;
        }
        else
        {
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * 获取进程名称
     */
    public static final String getProcessName(Context context)
    {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        String processName = null;

        // Scans the running processes for this pid until it finds a non-empty name, sleeping 100
        // ms between scans. An interrupt is printed and the loop goes on.
        while (true)
        {
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses())
            {
                if (info.pid == android.os.Process.myPid())
                {
                    processName = info.processName;

                    break;
                }
            }

            if (!TextUtils.isEmpty(processName))
            {
                return processName;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
