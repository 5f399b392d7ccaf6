package com.obbelix.live;

import com.obbelix.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live session log: each line goes to logcat and to the buffer of the session log that
 * createInstance() made last, which LiveManager.submitLogs writes out.
 */
public class LiveLog {
    private static final String TAG = "LiveLog";

    private static volatile LiveLog current;

    private final StringBuffer logs = new StringBuffer();

    public static LiveLog createInstance() {
        current = new LiveLog();
        return current;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
        LiveLog log = current;
        if (log != null && msg != null) {
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
            log.logs.append(time).append(' ').append(tag).append(": ").append(msg).append('\n');
        }
    }

    public String getLogs() {
        return logs.toString();
    }

    public void destory() {
        logs.setLength(0);
        if (current == this) {
            current = null;
        }
    }
}
