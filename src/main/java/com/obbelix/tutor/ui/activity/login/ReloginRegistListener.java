/*
 * Handles a RegistResponse for ReloginActivity with the phone and password given at construction.
 * A status code of zero counts as success. In that case it saves cookies, stores the phone and
 * password in the session, clears the "user_login_password_is_obbelix" preference, saves the
 * response data and stamps the login time. It then sets the push alias from DeviceUtil's device
 * token and starts MainActivity. Any other status, or a Volley error, only shows a toast. The
 * no-argument callback calls clearSession and shows no loading indicator.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.au.calnovan.DeviceUtil;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.ui.activity.MainActivity;

class ReloginRegistListener implements com.android.volley.n.a<RegistResponse> {

    final ReloginActivity activity;

    final String phone;

    final String password;

    ReloginRegistListener(ReloginActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void a(RegistResponse response) {

        // Success here is judged by getStatusCode() == 0, not by isSuccess() as in the other
        // registration listeners.
        if (response.getStatusCode() == 0) {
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
            activity.setPushAlias(DeviceUtil.getDeviceToken(activity));
            // The relogin activity is not finished here, so it stays on the back stack under
            // MainActivity.
            activity.startActivity(new Intent(activity, MainActivity.class));
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    @Override
    public void a(VolleyError error) {
        ToastUtil.showToast(activity, error.getMessage());
    }

    @Override
    public void a() {
        ImageManager.getInstance(activity).clearSession();
    }
}
