/*
 * Keeps the user's login session. Cookie text, session text and a JSON-serialized cookie object
 * are held in UploadHelper settings, and the registration response is stored as Base64 under the
 * "user_info" preferences. isCookieValid and getCookies read the JSON cookie back, and getLoginUid
 * derives the uid from the stored registration response. Serialization and parse failures are
 * logged and lead to nothing being saved or to null being returned, not to an exception.
 */
package com.obbelix.bangbang.common;

import android.text.TextUtils;

import com.android.volley.toolbox.WenbaCookies;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.util.StringUtils;
import com.obbelix.util.TimeUtils;

/**
 * 用户会话信息管理类。
 */
public class UserSession {

    /**
     * cookie是否有效。
     *
     * @return true - 有效
     */
    public static boolean isCookieValid() {
        final WenbaCookies obbelixCookies = getCookies();
        if (obbelixCookies != null) {
            // Valid only when the value from a() is strictly greater than
            // TimeUtils.getServerTime(); with no stored or parsable cookie the result is false.
            return obbelixCookies.a() > TimeUtils.getServerTime();
        }
        return false;
    }

    /**
     * 保存cookie信息。
     *
     * @param cookie
     */
    public static void setCookieText(final String cookie) {
        UploadHelper.saveSetting("", cookie);
    }

    /**
     * 获取上一次保存的cookie信息。
     */
    public static String getCookieText() {
        final String userCookieSettings = UploadHelper
                .getSetting("");
        return userCookieSettings;
    }

    /**
     * 保存sessionId信息。
     *
     * @param sessionText
     */
    public static void setSessionText(final String sessionText) {
        UploadHelper.saveSetting("",
                sessionText);
    }

    /**
     * 获取上一次保存的sessionId，若存在则返回，不存在则返回null。
     */
    public static String getSessionText() {
        final String sessionTextSetting = UploadHelper
                .getSetting("");
        return sessionTextSetting;
    }

    /**
     * 获取上一次保存的Cookie信息
     *
     * @return {@link WenbaCookies}
     */
    public static WenbaCookies getCookies() {
        final String userCookies = UploadHelper
                .getSetting("");
        // Empty or null text returns null without parsing, and catching Throwable means malformed
        // JSON also yields null.
        if (!StringUtils.isEmpty(userCookies)) {
            try {
                WenbaCookies obbelixCook = JsonHelper.getInstance()
                        .fromJsonString(userCookies, WenbaCookies.class);
                return obbelixCook;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存用户会话信息。
     * <p/>
     * <p>
     * 此处将{@link WenbaCookies} 对象转换为JSON使用Json转换工具生成JSON数据进行保存。
     * </p>
     *
     * @param cookies
     */
    public static void saveCookies(WenbaCookies cookies) {
        try {
            JsonHelper jsonHelper = JsonHelper.getInstance();
            // If toJson throws, nothing is saved and the earlier value stays.
            UploadHelper.saveSetting("",
                    jsonHelper.toJson(cookies));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除掉会话信息。
     */
    public static void clearSession() {
        // Saves null in place of the stored text.
        UploadHelper.saveSetting("", null);
    }

    /**
     * 保存用户信息。
     * <p/>
     * <p/>
     * 注意：在保存前会把实体类转换成Base64格式。
     *
     * @param response
     */
    public static void saveRegistResponse(RegistResponse.DataEntity response) {
        try {
            JsonHelper jsonHelper = JsonHelper.getInstance();
            // Stored as Base64 through JsonHelper; a failed conversion is only logged, and the
            // earlier response remains.
            PrefUtils.putStringPref("user_info",
                    "regist_response",
                    jsonHelper.toBase64(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取以Base64形式保存的用户信息。
     */
    public static RegistResponse.DataEntity getRegistResponse() {
        String resp = PrefUtils.getStringPref("user_info",
                "regist_response", null);
        // Null and empty text both return null without decoding.
        return !TextUtils.isEmpty(resp) ? JsonHelper.getInstance().fromBase64(
                resp, RegistResponse.DataEntity.class) : null;
    }

    public static String getLoginUid() {
        RegistResponse.DataEntity entity = getRegistResponse();
        // The uid stays 0 when no response or no user info is stored, so the method then returns
        // "0".
        long uid = 0;
        if (entity != null && entity.getUserInfo() != null) {
            uid = entity.getUserInfo().getUid();
        }
        return String.valueOf(uid);
    }
}
