/*
 * Handles the answer to a verification-code check in the reset-password flow. The no-argument
 * callback shows loading, and both result callbacks dismiss it first. When the request succeeds
 * and the data's result is true, the screen switches to password mode with an empty field, a
 * new-password hint and prompt, and the code view hidden. A false result shows the verify-failed
 * toast, and a failed request or Volley error shows its own message.
 */
package com.obbelix.tutor.ui.activity.login;

import android.view.View;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.SendRegisterVerifyCodeResponse;

class ResetPasswordVerifyListener implements com.android.volley.n.a<SendRegisterVerifyCodeResponse> {

    final LoginAndRegistAcitivity activity;

    ResetPasswordVerifyListener(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(SendRegisterVerifyCodeResponse response) {
        activity.dismissLoading();
        if (response.isSuccess()) {
            // Two checks are needed: isSuccess covers the request, and isResult in the data
            // decides whether the code was accepted.
            if (response.getData().isResult()) {
                activity.showPasswordMode();

                // Clearing the field drops any earlier text, so the new password starts empty.
                activity.views.passwordInput.setText("");
                activity.views.passwordInput.setHint(activity.getResources().getString(R.string.input_new_password));
                activity.views.promoteText.setText(activity.getResources().getString(R.string.top_promote_input_new_password));

                activity.views.verifyCodeView.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string
                        .toast_verify_verifycode_fail));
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
