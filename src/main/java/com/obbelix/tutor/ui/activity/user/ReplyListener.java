/*
 * Base class for the user screens' request callbacks: a subclass supplies onSuccess, and every
 * other reply path is handled here with a toast or ignored.
 */
package com.obbelix.tutor.ui.activity.user;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

/**
 * 个人中心各页请求的返回：成功交给 onSuccess，失败提示服务器或网络的说明。
 */
abstract class ReplyListener<T extends BBObject> implements com.android.volley.n.a<T> {

    final Activity activity;

    ReplyListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called only for a non-null response whose isSuccess is true, never for errors or null
     * responses.
     */
    abstract void onSuccess(T response);

    @Override
    public void a() {
    }

    @Override
    public void a(T response) {
        if (response != null) {
            if (response.isSuccess()) {
                onSuccess(response);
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
