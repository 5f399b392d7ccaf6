/*
 * Reads app and device identifiers. Version code, channel and device id are cached in static
 * fields after the first lookup that yields a value, so later calls return the stored value
 * without asking the system. Version name is looked up again on every call.
 */
package com.obbelix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo
{
    /**
     * -1 means the code has not been read yet. If the package lookup fails, the field stays -1 and
     * the lookup is retried on the next call.
     */
    private static int versionCode = -1;
    private static String channel = null;
    
    private static String deviceId;
    
    public static int getVersionCode(Context context)
    {
        if (versionCode == -1)
        {
            try
            {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                versionCode = packInfo.versionCode;
            }
            catch (NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getChannel(Context context)
    {
        // Reads the channel string from the application's manifest meta-data. A missing value
        // leaves channel null, so it is fetched again next time, and a missing meta-data bundle
        // throws inside the catch.
        if (channel == null)
        {
            try
            {

                ApplicationInfo eInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                channel = eInfo.metaData.getString("UMENG_CHANNEL");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Tries sources in order until one is non-empty: the telephony device id, then the secure
     * ANDROID_ID setting, then the Wi-Fi MAC address. An exception stops the chain. Whatever value
     * was assigned before the failure stays in the field and, if non-null, is returned from then
     * on.
     */
    public static String getDeviceId2(Context context)
    {
        if (deviceId != null)
        {
            return deviceId;
        }
        try
        {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tManager.getDeviceId();

            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            
            if (TextUtils.isEmpty(deviceId))
            {
                WifiManager wifiManager = (WifiManager)(context.getSystemService(Context.WIFI_SERVICE));
                WifiInfo info = wifiManager.getConnectionInfo();
                deviceId = info.getMacAddress();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceId;
    }
    
    /**
     * Unlike the version code, this is not cached; a failed lookup returns null.
     */
    public static String getVersionName(Context context)
    {
        String versionName = null;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }
}
