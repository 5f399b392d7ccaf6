/*
 * Handles the RegistResponse of a password login for the phone and password given at construction.
 * The no-argument callback locks the password input, calls clearSession and shows progress on the
 * next-step button. Both result callbacks unlock the input and reset the button first. On success
 * it saves cookies, stores the typed password as the session text and clears the
 * "user_login_password_is_obbelix" preference. It then saves the response data, stamps the login
 * time, sets the push alias and replaces the screen with MainActivity. Failures show a toast.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.ui.activity.MainActivity;

class RegistLoginListener implements com.android.volley.n.a<RegistResponse> {

    final String password;

    final String phone;

    final LoginAndRegistAcitivity activity;

    RegistLoginListener(LoginAndRegistAcitivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void a(RegistResponse response) {

        // The form is restored before the result is examined, so the user can retry at once when
        // the response reports failure.
        activity.views.passwordInput.setEnabled(true);

        activity.views.goNextView.setReadyState();
        // 请求接口成功
        if (response.isSuccess()) {
            UserEventLogger.recordMessage("42");
            ImageManager.getInstance(activity.getApplicationContext()).saveCookies();
            // 保存cookie
            UserSession.setCookieText(phone);
            // 保存session
            UserSession.setSessionText(password);
            // 清除上次是否是问吧密码登录的标记
            PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", false);
            // 保存注册响应对象
            UserSession.saveRegistResponse(response.getData());
            // 注册的上次登录时间
            AppSettings.setLastLoginTime(System.currentTimeMillis());
            activity.setPushAlias(activity.deviceToken);

            Intent loadIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(loadIntent);
            activity.finish();
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.views.passwordInput.setEnabled(true);
        activity.views.goNextView.setReadyState();
        ToastUtil.showToast(activity, error.getMessage());
    }

    @Override
    public void a() {
        // Disabling the input holds the typed password steady while the request is outstanding;
        // both result callbacks re-enable it.
        activity.views.passwordInput.setEnabled(false);
        // On success the response callback later calls saveCookies. If the request fails, this
        // clearSession call is the last session action taken.
        ImageManager.getInstance(activity.getApplicationContext()).clearSession();
        activity.views.goNextView.showProgress();
    }
}
