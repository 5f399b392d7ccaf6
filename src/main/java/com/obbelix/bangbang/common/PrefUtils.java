package com.obbelix.bangbang.common;

import android.content.SharedPreferences;

import com.obbelix.util.BaseApplication;

/**
 * 基于<code>SharedPreferences</code>的常用工具方法。通过<code>sharedPreferenceName</code>参数确定偏好设置的组名。
 */
public class PrefUtils {

    /**
     * 读取Int类型的偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param defValue             读取失败或偏好设置无效时返回的默认值
     */
    public static int getIntPref(final String sharedPreferenceName,
                                 final String key, final int defValue) {
        return BaseApplication.getInstance() == null ? defValue
                : BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).getInt(key, defValue);
    }

    /**
     * 读取long型的偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param defValue             读取失败或偏好设置无效时返回的默认值
     */
    public static long getLongPref(final String sharedPreferenceName,
                                   final String key, final long defValue) {
        return BaseApplication.getInstance() == null ? defValue
                : BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).getLong(key, defValue);
    }

    /**
     * 读取String类型的偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param defValue             读取失败或偏好设置无效时返回的默认值
     * @return {@link SharedPreferences#getString(String, String)}
     */
    public static String getStringPref(final String sharedPreferenceName,
                                       final String key, final String defValue) {
        return BaseApplication.getInstance() == null ? defValue
                : BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName)
                .getString(key, defValue);
    }

    /**
     * 读取boolean类型的偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param defValue             读取失败或偏好设置无效时返回的默认值
     * @return {@link SharedPreferences#getBoolean(String, boolean)}
     */
    public static boolean getBooleanPref(final String sharedPreferenceName,
                                         final String key, final boolean defValue) {
        return BaseApplication.getInstance() == null ? defValue
                : BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName)
                .getBoolean(key, defValue);
    }

    /**
     * 存储Int类型偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param value                需要保存的值
     */
    public static void putIntPref(final String sharedPreferenceName,
                                  final String key, final int value) {
        final SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 存储long型偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param value                需要保存的值
     */
    public static void putLongPref(final String sharedPreferenceName,
                                   final String key, final long value) {
        final SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 存储String类型偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param value                需要保存的值
     */
    public static void putStringPref(final String sharedPreferenceName,
                                     final String key, final String value) {
        final SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储boolean类型偏好设置。
     *
     * @param sharedPreferenceName 偏好设置的组名
     * @param key                  偏好设置的key值
     * @param value                需要保存的值
     */
    public static void putBooleanPref(final String sharedPreferenceName,
                                      final String key, final boolean value) {
        final SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getPreferences(sharedPreferenceName).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
