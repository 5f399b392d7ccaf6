/*
 * Delivers a teacher-push event on the main thread after LiveMediaControl.NotifyPushOrder posts
 * it. It logs the JSON, parses it into a TeacherPushModel and hands that to onTeacherPush.
 */
package com.obbelix.live;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.live.model.TeacherPushModel;

import org.json.JSONObject;

class NotifyPushOrderTask implements Runnable {
    final LiveMediaControl control;
    final JSONObject jsonObject;

    NotifyPushOrderTask(LiveMediaControl control, JSONObject jsonObject) {
        this.control = control;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (jsonObject != null) {
            LiveLog.e("NotifyPushOrder:" + jsonObject.toString());
        }
        // Without a listener, the event is only logged.
        if (control.mNotifyListener != null) {
            TeacherPushModel teacherPushModel = null;
            // A null JSON object reaches onTeacherPush as a null model.
            if (jsonObject != null) {
                teacherPushModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), TeacherPushModel.class);
            }
            control.mNotifyListener.onTeacherPush(teacherPushModel);
        }
    }
}
