/*
 * Shows loading through the no-argument callback. Then it dismisses loading and toasts whatever
 * message the response carries, or the Volley error's message.
 */
package com.obbelix.tutor.ui.activity.login;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.SendRegisterVerifyCodeResponse;

class SendVerifyCodeMessageListener implements com.android.volley.n.a<SendRegisterVerifyCodeResponse> {

    final LoginAndRegistAcitivity activity;

    SendVerifyCodeMessageListener(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(SendRegisterVerifyCodeResponse response) {
        activity.dismissLoading();
        // There is no isSuccess check, so success and failure alike end in a toast of the response
        // message.
        ToastUtil.showToast(activity,response.getMsg());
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
