/*
 * Delivers a teacher-grab event on the main thread, where LiveMediaControl.NotifyGrabOrder posts
 * it. It logs the JSON, parses it into a TeacherGrabModel and passes that to onTeacherGrab.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.TeacherGrabModel;

import org.json.JSONObject;

class NotifyGrabOrderTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyGrabOrderTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("NotifyGrabOrder:" + jsonObject.toString());
        }
        // The listener is read when the task runs, not when it was posted, so its value at that
        // moment decides delivery.
        if (control.mNotifyListener != null) {
            TeacherGrabModel teacherGrabModel = null;
            // A null JSON object still reaches the listener, as a null model.
            if (jsonObject != null) {
                teacherGrabModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), TeacherGrabModel.class);
            }
            control.mNotifyListener.onTeacherGrab(teacherGrabModel);
        }
    }
}
