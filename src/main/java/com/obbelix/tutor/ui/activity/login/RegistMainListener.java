/*
 * Handles a RegistResponse for the phone and password given at construction. It works like the
 * password-login listener, but it uses the activity's loading indicator instead of locking the
 * input, and it records no event. On success it saves cookies and stores the phone and typed
 * password in the session. It also clears the "user_login_password_is_obbelix" preference, saves
 * the response data, stamps the login time and sets the push alias. Finally it opens MainActivity
 * and finishes the login screen. Failures and Volley errors show their message as a toast.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.ui.activity.MainActivity;

class RegistMainListener implements com.android.volley.n.a<RegistResponse> {

    final String password;

    final String phone;

    final LoginAndRegistAcitivity activity;

    RegistMainListener(LoginAndRegistAcitivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void a(RegistResponse response) {
        // The indicator is dismissed before anything else, so it goes away on both success and
        // failure.
        this.activity.dismissLoading();
        // 请求接口成功
        if (response.isSuccess()) {
            ImageManager.getInstance(this.activity.getApplicationContext()).saveCookies();
            // 保存cookie
            UserSession.setCookieText(this.phone);
            // 保存session
            UserSession.setSessionText(this.password);
            // 清除上次是否是问吧密码登录的标记
            PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", false);
            // 保存注册响应对象
            UserSession.saveRegistResponse(response.getData());
            // 注册的上次登录时间
            AppSettings.setLastLoginTime(System.currentTimeMillis());
            activity.setPushAlias(activity.deviceToken);

            Intent loadIntent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(loadIntent);
            // Finishing removes the login screen from the back stack once MainActivity has been
            // started.
            this.activity.finish();
        } else {
            ToastUtil.showToast(this.activity, response.getMsg());
        }
    }

    @Override
    public void a(VolleyError error) {
        this.activity.dismissLoading();
        ToastUtil.showToast(this.activity, error.getMessage());
    }

    @Override
    public void a() {
        this.activity.showLoading();
    }
}
