/*
 * Lazily created, double-checked singleton over the private camera preferences file with one
 * shared editor. saveImagePath commits the path synchronously under key 1, which getValue("1")
 * reads back. getValue returns an empty string for an absent key. Only the first context passed is
 * used.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static volatile PreferenceHelper instance = null;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("camera", Context.MODE_PRIVATE);

        editor = preferences.edit();
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }

        return instance;
    }

    public void saveImagePath(String path) {
        editor.putString("1", path);
        editor.commit();
    }

    public String getValue(String key) {
        return preferences.getString(key, "");
    }
}
