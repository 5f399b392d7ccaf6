/*
 * A successful reply is posted as message 2002, carrying the response, to the profile screen's
 * handler; failure replies and network errors show their message as a toast.
 */
package com.obbelix.tutor.ui.activity.user;

import com.android.volley.VolleyError;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.util.AppUtils;

/**
 * 资料修改（5003）的返回交给 UserProfileHandler 的 2002 合并保存。
 */
class ProfileUpdateListener implements com.android.volley.n.a<RegistResponse> {

    final UserProfileActivity activity;

    ProfileUpdateListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(RegistResponse response) {
        // A null response is dropped and no toast is shown.
        if (response != null) {
            if (response.isSuccess()) {
                activity.handler.obtainMessage(2002, response).sendToTarget();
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
