/*
 * Runs on the main looper, so message 4112 is handled on the UI thread; every other message code
 * is ignored.
 */
package com.obbelix.tutor.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

/**
 * 首页的消息：4112 在打开系统相机 1.5 秒后到达，首页仍在前台说明系统相机没有打开，提示用户。
 */
class MainHandler extends Handler {

    MainHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4112) {
            // The toast is shown only if the main screen can still be reached and is in the
            // foreground; otherwise the message is dropped.
            MainActivity activity = MainActivity.instance == null ? null : MainActivity.instance.get();
            if (activity != null && MainActivity.isForeground) {
                AppUtils.showToast(activity.getApplicationContext(), R.string.tips_open_syscamera_faile);
            }
        }
    }
}
