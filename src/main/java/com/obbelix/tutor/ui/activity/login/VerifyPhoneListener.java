/*
 * Handles the check of whether the phone given at construction is registered. The no-argument
 * callback disables the phone input and shows progress on the next-step button, and both result
 * callbacks restore them first. On success it remembers the phone and branches on the data's
 * action. "1" switches to password mode, "2" resets the flow flags, sends a verification code and
 * starts the resend timer, and any other action shows the message. A Volley error shows its
 * message.
 */
package com.obbelix.tutor.ui.activity.login;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.VerifyPhoneIsRegistResponse;

class VerifyPhoneListener implements com.android.volley.n.a<VerifyPhoneIsRegistResponse> {

    final String phone;

    final LoginAndRegistAcitivity activity;

    VerifyPhoneListener(LoginAndRegistAcitivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void a(VerifyPhoneIsRegistResponse response) {

        activity.views.phoneInput.setEnabled(true);

        activity.views.goNextView.setReadyState();
        // 请求接口成功
        if (response.isSuccess()) {

            // The phone is stored only after a successful check; a failed request leaves lastPhone
            // unchanged.
            activity.lastPhone = phone;


            String action = response.getData().getAction();

            // A null action, or a response where isSuccess is false, ends here with nothing shown
            // beyond the restored form.
            if (action != null) {
                if (action.equals("1")) { // 要显示密码输入界面
                    UserEventLogger.recordMessage("4211");
                    // backToPassword records that this phone went down the password path, and
                    // action "2" clears it again.
                    activity.backToPassword = true;
                    activity.showPasswordMode();

                } else if (action.equals("2")) { // 要发验证码
                    activity.passwordForgotten = false;
                    activity.backToPassword = false;
                    UserEventLogger.recordMessage("4111");
                    // The resend timer is started here right after sendVerifyCode returns, not in
                    // a response callback.
                    activity.sendVerifyCode(phone);
                    activity.resendTimer.start();
                } else {
                    ToastUtil.showToast(activity, response.getMsg());
                }
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.views.phoneInput.setEnabled(true);
        activity.views.goNextView.setReadyState();
        ToastUtil.showToast(activity, error.getMessage());
    }

    @Override
    public void a() {
        activity.views.phoneInput.setEnabled(false);
        activity.views.goNextView.showProgress();
    }
}
