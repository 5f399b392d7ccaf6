/*
 * Handles the response to sending a verification code to the phone given at construction. The
 * no-argument callback shows loading, and both result callbacks dismiss it first. Only a
 * successful request whose data result is true switches the activity into code-entry mode and
 * starts the resend timer. Every other outcome shows the response or error message as a toast.
 */
package com.obbelix.tutor.ui.activity.login;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.SendRegisterVerifyCodeResponse;

class SendVerifyCodeListener implements com.android.volley.n.a<SendRegisterVerifyCodeResponse> {

    final String phone;

    final LoginAndRegistAcitivity activity;

    SendVerifyCodeListener(LoginAndRegistAcitivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void a(SendRegisterVerifyCodeResponse response) {
        activity.dismissLoading();
        if (response.isSuccess()) {
            if (response.getData().isResult()) {
                activity.showVerifyCodeMode(phone);
                // The timer starts only after the view has switched, so a rejected request never
                // starts the resend countdown.
                activity.resendTimer.start();
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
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
