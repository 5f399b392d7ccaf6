/*
 * Receives the result of a user-info update started from the grade-choosing activity. The
 * no-argument callback shows the loading indicator, and both the response and the error callbacks
 * hide it. When the status code is 0, it opens MainActivity, writes the chosen level and grade
 * into the cached registration data, saves that data back to UserSession and finishes. Any other
 * status, or a network error, only shows the message as a toast.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.UpdateUserInfoResponse;
import com.obbelix.tutor.ui.activity.MainActivity;

class GradeUpdateListener implements com.android.volley.n.a<UpdateUserInfoResponse> {
    final ChooseGradeActivity activity;
    final String level;
    final String grade;

    GradeUpdateListener(ChooseGradeActivity activity, String level, String grade) {
        this.activity = activity;
        this.level = level;
        this.grade = grade;
    }

    @Override
    public void a(UpdateUserInfoResponse response) {
        activity.dismissLoading();
        if (response.getStatusCode() == 0) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            RegistResponse.DataEntity data = UserSession.getRegistResponse();
            // Integer.valueOf throws NumberFormatException when level or grade is not a decimal
            // integer string. In that case the session is never saved and the activity is not
            // finished.
            data.getUserInfo().setLevel(Integer.valueOf(level));
            data.getUserInfo().setGrade(Integer.valueOf(grade));
            UserSession.saveRegistResponse(data);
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
