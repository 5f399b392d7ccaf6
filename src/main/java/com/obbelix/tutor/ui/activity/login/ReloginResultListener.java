/*
 * Handles a BBObject response for ReloginActivity. The no-argument callback shows loading unless
 * the activity is finishing. A response submits pending event logs, dismisses loading and calls
 * release on the image manager. A successful response then clears the session and goes to login,
 * while a failed one shows its message. A Volley error dismisses loading and goes to login without
 * any toast.
 */
package com.obbelix.tutor.ui.activity.login;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

class ReloginResultListener implements com.android.volley.n.a<BBObject> {

    final ReloginActivity activity;

    ReloginResultListener(ReloginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BBObject response) {
        UserEventLogger.submitLogs();

        activity.dismissLoading();
        ImageManager.getInstance(activity.getApplicationContext()).release();

        // A null response stops here, after logs, loading and release have already been handled,
        // with no navigation and no toast.
        if (response != null) {
            if (response.isSuccess()) {
                // 置空session
                ImageManager.getInstance(activity.getApplicationContext()).clearSession();
                activity.gotoLogin();
            } else {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.dismissLoading();
        activity.gotoLogin();
    }

    @Override
    public void a() {
        // Skipping the indicator while the activity is finishing avoids showing a dialog on a
        // screen that is being torn down.
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
    }
}
