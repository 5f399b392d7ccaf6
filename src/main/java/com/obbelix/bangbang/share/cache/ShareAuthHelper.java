/*
 * Saves the Weibo access token and its expiry time in the private preferences file
 * share_weibo_auth, and reads them back into an Oauth2AccessToken.
 */
package com.obbelix.bangbang.share.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in the app's preferences.
 */
public class ShareAuthHelper {

    private static final String PREFERENCES_NAME = "share_weibo_auth";

    /**
     * Returns null when no token was saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing access_token means nothing was saved; the expiry alone is not checked.
        String token = pref.getString("access_token", null);
        if (token == null) {
            return null;
        }
        // A missing expires_time reads as 0.
        return new Oauth2AccessToken(token, pref.getLong("expires_time", 0));
    }

    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background; the token must be non-null.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

}
