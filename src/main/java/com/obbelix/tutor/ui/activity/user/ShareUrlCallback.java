/*
 * A successful reply's URL is opened through the activity's loadUrl; failure replies and network
 * errors show their message as a toast, and a null reply does nothing.
 */
package com.obbelix.tutor.ui.activity.user;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.ShareUrlBean;
import com.obbelix.util.AppUtils;

/**
 * 邀请页地址到达后打开它。
 */
class ShareUrlCallback implements com.android.volley.n.a<BBObject> {

    final InviteActivity activity;

    ShareUrlCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(BBObject response) {
        if (response != null && response.isSuccess()) {
            // The cast requires the request to be made with ShareUrlBean as its response class.
            ShareUrlBean bean = (ShareUrlBean) response;
            // A success without data loads nothing and shows nothing.
            if (bean.getData() != null) {
                activity.loadUrl(bean.getData().getUrl());
            }
        } else if (response != null) {
            AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
        }
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }
}
