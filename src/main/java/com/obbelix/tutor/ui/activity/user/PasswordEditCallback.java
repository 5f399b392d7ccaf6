/*
 * A successful reply passes the new password to UserSession.setSessionText, sets
 * user_login_password_is_obbelix to false, shows a toast and finishes the screen. A failure reply
 * or a network error only shows a toast.
 */
package com.obbelix.tutor.ui.activity.user;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

/**
 * 修改密码（505）成功后保存新密码并关闭页面。
 */
class PasswordEditCallback implements com.android.volley.n.a<BBObject> {

    final PasswordEditActivity activity;

    /**
     * The password that was sent, kept so it is stored only after the server accepts it.
     */
    final String password;

    PasswordEditCallback(PasswordEditActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(BBObject response) {
        // A null response is ignored and no toast is shown.
        if (response != null) {
            if (response.isSuccess()) {
                UserSession.setSessionText(password);
                PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", false);
                AppUtils.showToast(activity.getApplicationContext(), R.string.password_update_success);
                activity.finish();
            } else {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }
}
