/*
 * Reads and writes app settings in three stores: the "setting" SharedPreferences group through
 * PrefUtils, key/value SettingBean rows through SettingDao, and settings kept by UploadHelper.
 * Structured values are turned into strings by JsonHelper before storage, as Base64 for
 * LiveControlConfig and as JSON for BBLocation. Setters that use SettingDao look up the row for
 * their key first, then update it or insert a new one, so each key keeps a single row. Getters
 * fall back to null, 0 or false when nothing has been stored.
 */
package com.obbelix.bangbang.common;

import android.content.Context;

import com.obbelix.bangbang.database.dao.SettingDao;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.bangbang.model.SettingBean;
import com.obbelix.bangbang.upload2.UploadHelper;

public class AppSettings {

    public static Boolean isUserNotLoginButTry() {
        // Returns false when the flag was never written, and also when PrefUtils finds no
        // BaseApplication instance.
        return PrefUtils.getBooleanPref("setting", "is_user_not_login_but_try", false);
    }

    public static void setHttpDnsServer(String dnsServerConfig) {
        PrefUtils.putStringPref("setting", "http_dns_server", dnsServerConfig);
    }

    public static String getHttpDnsServer() {
        // Returns null until setHttpDnsServer has stored a value.
        return PrefUtils.getStringPref("setting", "http_dns_server", null);
    }

    public static void saveLiveControlConfig(LiveControlConfig liveControlConfig) {
        String value = null;
        try {
            // A serialization failure is only logged and leaves value null.
            value = JsonHelper.getInstance().toBase64(liveControlConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is written when serialization failed, so any config stored earlier stays in
        // place.
        if (value != null) {
            PrefUtils.putStringPref("setting", "live_control_config", value);
        }
    }

    public static LiveControlConfig getLiveControlConfig() {
        String data = PrefUtils.getStringPref("setting",
                "live_control_config", null);
        if (data != null) {
            // Decoding has to use the same Base64 format that saveLiveControlConfig writes; text
            // stored any other way will not decode.
            return JsonHelper.getInstance().fromBase64(data, LiveControlConfig.class);
        }
        return null;
    }

    public static void setLiveAnswerDesc(boolean isLiveAnswerDesc) {
        PrefUtils.putBooleanPref("setting", "live_answer_desc", isLiveAnswerDesc);
    }

    public static void setLiveAnswerUrl(String liveAnswerUrl) {
        PrefUtils.putStringPref("setting", "live_answer_url", liveAnswerUrl);
    }

    public static void setCounterOne(int counterOne) {
        // Each counter is stored as its decimal text, so 7 is saved as "7", and the getters parse
        // it back.
        UploadHelper.saveSetting("", String.valueOf(counterOne));
    }

    public static void setCounterTwo(int counterTwo) {
        UploadHelper.saveSetting("", String.valueOf(counterTwo));
    }

    public static int getCounterThree() {
        String data = UploadHelper.getSetting("");
        // Gives 0 when nothing is stored; Integer.parseInt throws NumberFormatException if the
        // stored text is not a whole number.
        return data == null ? 0 : Integer.parseInt(data);
    }

    public static void setCounterFour(int counterFour) {
        UploadHelper.saveSetting("", String.valueOf(counterFour));
    }

    public static int getCounterFive() {
        String data = UploadHelper.getSetting("");
        // Same conversion as getCounterThree: null gives 0, and "12" gives 12.
        return data == null ? 0 : Integer.parseInt(data);
    }

    public static void setCounterSix(int counterSix) {
        UploadHelper.saveSetting("", String.valueOf(counterSix));
    }

    public static void setCounterSeven(int counterSeven) {
        UploadHelper.saveSetting("", String.valueOf(counterSeven));
    }

    public static int getCounterEight() {
        String data = UploadHelper.getSetting("");
        return data == null ? 0 : Integer.parseInt(data);
    }

    public static void setCounterNine(int counterNine) {
        UploadHelper.saveSetting("", String.valueOf(counterNine));
    }

    public static int getCounterTen() {
        String data = UploadHelper.getSetting("");
        return data == null ? 0 : Integer.parseInt(data);
    }

    /**
     * Find-then-upsert: if a row exists for the key its value is replaced, otherwise a new row is
     * inserted. The flag is stored as "true" or "false".
     */
    public static void setSystemCameraStatus(Context context, boolean isSystemCameraOn) {
        String KEY_SYSTEM_CAMERA_STATUS = "system_camera_status";
        SettingBean settingBean = SettingDao.getInstance().findSetting(KEY_SYSTEM_CAMERA_STATUS);
        if (settingBean != null) {
            settingBean.setValue(String.valueOf(isSystemCameraOn));
            SettingDao.getInstance().updateSetting(settingBean);
        } else {
            settingBean = new SettingBean();
            settingBean.setKey(KEY_SYSTEM_CAMERA_STATUS);
            settingBean.setValue(String.valueOf(isSystemCameraOn));
            SettingDao.getInstance().insertSetting(settingBean);
        }
    }

    public static boolean isSystemCameraOn(Context context) {
        String KEY_SYSTEM_CAMERA_STATUS = "system_camera_status";
        SettingBean settingBean = SettingDao.getInstance().findSetting(KEY_SYSTEM_CAMERA_STATUS);
        if (settingBean != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other stored
            // text, or a null value, reads as false.
            return Boolean.valueOf(settingBean.getValue());
        }
        return false;
    }

    public static void saveLocation(Context context, BBLocation bbLocation) {
        String key = "location";
        try {
            // Serialization runs before the database lookup, so a toJson failure skips the
            // database write entirely; exceptions from the DAO are caught by the same handler.
            String str = JsonHelper.getInstance().toJson(bbLocation);
            SettingBean settingBean = SettingDao.getInstance().findSetting(key);
            if (settingBean != null) {
                settingBean.setValue(str);
                SettingDao.getInstance().updateSetting(settingBean);
            } else {
                settingBean = new SettingBean();
                settingBean.setKey(key);
                settingBean.setValue(str);
                SettingDao.getInstance().insertSetting(settingBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BBLocation getLocation(Context context) {
        String key = "location";
        SettingBean settingBean = SettingDao.getInstance().findSetting(key);
        if (settingBean != null) {
            String str = settingBean.getValue();
            try {
                // Stored text that fails to parse is logged and the method falls through to return
                // null.
                return JsonHelper.getInstance().fromJsonString(str, BBLocation.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static void setLastLoginTime(long lastLoginTime) {
        PrefUtils.putLongPref("setting", "last_login_time", lastLoginTime);
    }

    public static long getLastLoginTime() {
        // 0 means no login time has been recorded.
        return PrefUtils.getLongPref("setting", "last_login_time", 0L);
    }

    public static void setSystemCameraPicPath(Context context, String path) {
        String key = "system_camera_pic_path";
        // Same find-then-update-or-insert as setSystemCameraStatus; a null path is stored as
        // given.
        SettingBean settingBean = SettingDao.getInstance().findSetting(key);
        if (settingBean != null) {
            settingBean.setValue(path);
            SettingDao.getInstance().updateSetting(settingBean);
        } else {
            settingBean = new SettingBean();
            settingBean.setKey(key);
            settingBean.setValue(path);
            SettingDao.getInstance().insertSetting(settingBean);
        }
    }

    public static String getSystemCameraPicPath(Context context) {
        String key = "system_camera_pic_path";
        SettingBean settingBean = SettingDao.getInstance().findSetting(key);
        if (settingBean != null) {
            // Can return null either when no row exists or when the row's value itself is null.
            return settingBean.getValue();
        }
        return null;
    }

    public static void setScriptParam(String msg) {
        PrefUtils.putStringPref("setting", "script_param", msg);
    }

    public static String getScriptParam() {
        return PrefUtils.getStringPref("setting", "script_param", null);
    }

    public static void setLiveCancelFeedBack(int isLiveCancelFeedBack) {
        PrefUtils.putIntPref("setting", "live_cancel_feed_back", isLiveCancelFeedBack);
    }

    public static int getLiveCancelFeedBack() {
        // Stored as an int, not a boolean; the default is 0 when it was never set.
        return PrefUtils.getIntPref("setting", "live_cancel_feed_back", 0);
    }

    public static String getLiveRatingUrl() {
        return PrefUtils.getStringPref("setting", "live_rating_url", null);
    }

    public static void setLiveRatingUrl(String ratingUrl) {
        PrefUtils.putStringPref("setting", "live_rating_url", ratingUrl);
    }
}
