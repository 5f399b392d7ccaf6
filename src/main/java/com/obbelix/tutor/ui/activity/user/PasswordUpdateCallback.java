/*
 * Handles the result of a password change for UserProfileActivity, holding the new password given
 * at construction. On success it saves that password to UserSession, clears the
 * user_login_password_is_obbelix preference in user_prefs, shows a success toast and asks the
 * activity to log out. A failed response or a VolleyError only shows a toast with its message, and
 * the no-argument a() does nothing.
 */
package com.obbelix.tutor.ui.activity.user;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

class PasswordUpdateCallback implements com.android.volley.n.a<BBObject> {

    final UserProfileActivity activity;

    /**
     * Kept until the response arrives, so it is saved only after the server reports success.
     */
    final String password;

    PasswordUpdateCallback(UserProfileActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(BBObject response) {
        // 处理返回值
        if (response != null) {
            if (response.isSuccess()) {
                // The new password and the cleared user_login_password_is_obbelix flag are stored
                // before requestLogout runs.
                UserSession.setSessionText(password);
                PrefUtils.putBooleanPref("user_prefs",
                        "user_login_password_is_obbelix", false);
                AppUtils.showToast(activity.getApplicationContext(),
                        R.string.password_update_success);
                activity.requestLogout();
            } else {
                AppUtils.showToast(activity.getApplicationContext(),
                        response.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }
}
