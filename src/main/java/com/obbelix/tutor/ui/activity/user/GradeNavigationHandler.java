/*
 * Handler on the given Looper that turns a message carrying a SchoolBean into the grade page: it
 * stores the school on SchoolActivity, then starts GradeActivity with the school id and current
 * grade for request code 10001.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.tutor.model.SchoolBean;

class GradeNavigationHandler extends Handler {

    final SchoolActivity activity;

    GradeNavigationHandler(SchoolActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a non-null SchoolBean, or the cast or getId() below fails.
        activity.selectedSchool = (SchoolBean) msg.obj;
        // 进入选择年级页面
        Intent gradeIntent = new Intent(activity, GradeActivity.class);
        gradeIntent.putExtra("school_id", activity.selectedSchool.getId());
        gradeIntent.putExtra("grade_id", activity.grade);
        activity.startActivityForResult(gradeIntent, 10001);
    }
}
