/*
 * Static helpers around class c: saveSetting, getSetting, getConfigValue and the encrypt and
 * decrypt methods pass their arguments straight to it, and the rest of the class builds on their
 * results. Two static fields hold shared state. cachedDeviceId is filled lazily from
 * getFallbackDeviceId or set by setCachedDeviceId. serverList is parsed from preferences through
 * JsonHelper.fromBase64, which in turn calls decryptBytes here. Upload URLs are built by appending
 * getConfigValue(name) to a base value, and a null in either part gives null.
 */
package com.obbelix.bangbang.upload2;

import com.au.calnovan.DeviceUtil;
import com.au.calnovan.c;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.ImageServerList;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.Logger;

import java.util.Random;

public class UploadHelper {
    private static String cachedDeviceId = null;

    // Load抓取到的Server List
    public static ImageServerList serverList = null;


    public static void saveSetting(String name, String val) {
        c.fun_f6a2a835bdde4886909460659dacf353(name, val);
    }

    public static String getSetting(String name) {
        return c.fun_0b35c5d258794c93ab906d426d7525f0(name);
    }

    public static String getConfigValue(String name) {
        return c.fun_603eba83a976468caecfc29db3869a8f(name);
    }

    public static String getDeviceId() {
        String deviceId = getSetting("");

        if (deviceId == null) {
            deviceId = DeviceUtil.getDeviceId(BaseApplication.getInstance());
            // Only a newly obtained id of exactly 32 characters is saved. Any other length returns
            // an empty string, calls c.sendMessage and saves nothing.
            if (deviceId.length() != 32) {
                deviceId = "";
                c.sendMessage(1, "BUG_NOT_32_DIGIT");
            } else {
                saveSetting("", deviceId);
            }
        } else {
            // A stored id goes to DeviceUtil.syncDeviceId and is returned as it is, without the
            // length check.
            DeviceUtil.syncDeviceId(deviceId);
        }
        return deviceId;
    }

    public static String getFallbackDeviceId() {
        String d = null;

        switch (0) {
            case 0:
                d = getConfigValue("1003");
                break;

            case 1:
                d = getConfigValue("1001");
                break;

            case 2:
                d = getConfigValue("1002");
                break;

            case 3:
                d = getConfigValue("");
                break;
        }
        return d;
    }

    public static void setCachedDeviceId(String cachedDeviceId) {
        UploadHelper.cachedDeviceId = cachedDeviceId;
    }

    /**
     * A null from getFallbackDeviceId isn't kept, so each call tries again until a value arrives
     * or setCachedDeviceId sets one.
     */
    public static String getCachedDeviceId() {
        if (cachedDeviceId == null) {
            cachedDeviceId = getFallbackDeviceId();
        }
        return cachedDeviceId;
    }

    public static byte[] encryptWithTimestamp(long timestamp, byte[] data) {
        return c.fun_664f2794a6764a1994a0d837732ef7e4(timestamp, data);
    }

    public static byte[] decryptWithTimestamp(long timestamp, byte[] data) {
        return c.fun_5b7a9e379e95435180245b726904bb25(timestamp, data);
    }

    public static String encryptStringWithTimestamp(long timestamp, String str) {
        return c.fun_e6a70f06a15f4b728ce6aee5dadfaddc(timestamp, str);
    }

    public static String getUploadUrl(String name) {
        String url = null;
        final String cachedDeviceId = getCachedDeviceId();
        // The value from getCachedDeviceId is the prefix and getConfigValue(name) the suffix; if
        // either is null, the result is null.
        if (cachedDeviceId != null) {
            String str = getConfigValue(name);
            if (str != null) {
                url = cachedDeviceId + str;
            }
        }
        return url;
    }

    /**
     * Picks a random fast or slow image server for the given config key,
     * falling back to getUploadUrl when no server list is available.
     */
    public static String getUploadServer(String name,int ocrTimeLimit){
        String url = null;
        // With no stored preference, this returns getUploadUrl at once and reads the preference
        // again on the next call. A parse failure leaves serverList null, and the code below falls
        // back to getUploadUrl.
        if(serverList == null) {
            String serverJsonStr = PrefUtils.getStringPref("common_prefs", "image_server_list", null);
            if(serverJsonStr == null){
                //如果ServerList或者urlconfig映射找不到了  使用老的方式获取
                url = getUploadUrl(name);;
                return url;
            }else{
                try {
                    serverList = JsonHelper.getInstance().fromBase64(serverJsonStr,ImageServerList.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(serverList == null){
            //如果ServerList或者urlconfig映射找不到了  使用老的方式获取
            url = getUploadUrl(name);
        }else{
            String baseUrl = null;
            Random random = new Random();//用于随机选择一个imgserver
            Logger.error("UploadService","clarity="+ocrTimeLimit+",OcrTimeLimit="+serverList.getOcrTimeLimit());
            // With ocrTimeLimit -1, the fast or slow group is picked by a coin flip. Otherwise
            // fast is picked when the argument is at most the list's own limit: 3 against 5 picks
            // fast, and 7 against 5 picks slow.
            boolean preferFast = ocrTimeLimit == -1 ? random.nextInt(2)%2 == 0 : ocrTimeLimit <= serverList.getOcrTimeLimit();
            if (preferFast) {
                //根据优先级选择合适的imgserver fast优先
                Logger.error("UploadService", "选择 fast server");
                // One server is drawn uniformly from a non-empty group and getConfigValue(name) is
                // appended to it; a null or empty group falls back to getUploadUrl.
                if(serverList.getFastServers() == null || serverList.getFastServers().size() == 0){
                    url =  getUploadUrl(name);
                }else{
                    baseUrl = serverList.getFastServers().get(random.nextInt(serverList.getFastServers().size()));
                    String str = getConfigValue(name);
                    if (baseUrl != null && str != null) {
                        url = baseUrl + str;
                    }
                }

            } else {
                Logger.error("UploadService", "选择 slow server");
                if(serverList.getSlowServers() == null || serverList.getSlowServers().size() == 0){
                    url =  getUploadUrl(name);
                }else {
                    //根据优先级选择合适的imgserver  slow优先
                    baseUrl = serverList.getSlowServers().get(random.nextInt(serverList.getSlowServers().size()));
                    String str = getConfigValue(name);
                    if (baseUrl != null && str != null) {
                        url = baseUrl + str;
                    }
                }
            }
        }
        return url;
    }

    public static String getBaseUrl() {
        String baseUrl = null;

        switch (0) {
            case 0:
                baseUrl = getConfigValue("");
                break;

            case 1:
                baseUrl = getConfigValue("");
                break;

            case 2:
                baseUrl = getConfigValue("");
                break;

            case 3:
                baseUrl = getConfigValue("");
                break;
        }

        return baseUrl;
    }

    public static String getImageUploadUrl() {
        return getConfigValue("1008");
    }

    public static byte[] encryptBytes(byte[] data) {
        return c.fun_7755b6a06640489a9e8857e9f18da2d1(data);
    }

    public static byte[] encryptString(String str) {
        // The string is turned into bytes with the platform default charset before encryptBytes.
        return encryptBytes(str.getBytes());
    }

    public static byte[] decryptBytes(byte[] data) {
        return c.fun_3e29f9b64a5f4f3eafd2aaab1c0900f2(data);
    }
}
