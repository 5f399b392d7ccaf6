/*
 * Reacts to a server result on UserProfileActivity by sending the user to login: the no-argument
 * a() shows loading unless the activity is destroyed, and both other methods dismiss it first. A
 * successful BBObject submits user event logs, clears the image session and navigates to login; a
 * failed one only shows its message, and a VolleyError goes straight to login.
 */
package com.obbelix.tutor.ui.activity.user;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

class AuthCheckCallback implements com.android.volley.n.a<BBObject> {

    final UserProfileActivity activity;

    AuthCheckCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        if (!activity.isActivityDestroyed()) {
            activity.showLoading();
        }
    }

    @Override
    public void a(BBObject response) {
        activity.dismissLoading();
        // This runs before the null check, so every BBObject result releases images, even a null
        // or failed one.
        ImageManager.getInstance(activity.getApplicationContext()).release();
        // 处理返回值
        if (response != null) {
            if (response.isSuccess()) {
                UserEventLogger.submitLogs();
                ImageManager.getInstance(activity.getApplicationContext()).clearSession();
                Log.i(UserProfileActivity.TAG, "UserManager.checkAuth = " + UserSession.isCookieValid());
                activity.navigateToLogin();
            } else {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.dismissLoading();
        activity.navigateToLogin();
    }
}
