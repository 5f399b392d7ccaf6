/*
 * Handles a RegistResponse for the phone given at construction. Both result callbacks dismiss the
 * loading indicator that the no-argument callback shows. On success it saves cookies and session
 * data and stamps the last login time. It then sets the push alias and replaces the login screen
 * with ChooseGradeActivity. A failed response or a Volley error shows its message as a toast.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.RegistResponse;

class RegistGradeListener implements com.android.volley.n.a<RegistResponse> {

    final String phone;

    final LoginAndRegistAcitivity activity;

    RegistGradeListener(LoginAndRegistAcitivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void a(RegistResponse response) {
        activity.dismissLoading();
        // 请求接口成功
        if (response.isSuccess()) {
            UserEventLogger.recordMessage("41");
            // This listener holds no password of its own, so the session text saved below comes
            // from the password in the response data.
            ImageManager.getInstance(activity.getApplicationContext()).saveCookies();
            // 保存cookie
            UserSession.setCookieText(phone);
            // 保存session
            UserSession.setSessionText(response.getData().getPassword());
            // 保存注册响应对象
            UserSession.saveRegistResponse(response.getData());
            // 注册的上次登录时间
            AppSettings.setLastLoginTime(System.currentTimeMillis());
            // Reads the activity's deviceToken field as it stands when the response arrives.
            activity.setPushAlias(activity.deviceToken);

            Intent loadIntent = new Intent(activity, ChooseGradeActivity.class);
            activity.startActivity(loadIntent);
            // Finishing right after starting the next screen takes the login activity off the back
            // stack, so Back does not return to it.
            activity.finish();
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.dismissLoading();
        ToastUtil.showToast(activity, error.getMessage());
    }

    @Override
    public void a() {
        activity.showLoading();
    }
}
