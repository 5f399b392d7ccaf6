/*
 * Upload callback bound to one log file. On success it logs the file path with the server time and
 * deletes the file. On error it deletes the file too. The no-argument and progress callbacks do
 * nothing.
 */
package com.obbelix.bangbang.common;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.Logger;
import com.obbelix.util.TimeUtils;

import java.io.File;
import java.util.Date;

final class LogUploadListener implements com.android.volley.n.b<BBObject> {
    final File logFile;

    LogUploadListener(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void a(BBObject response) {
        Logger.error(UserEventLogger.logTag, "submit success : " + logFile.getAbsolutePath() + " @ " + UserEventLogger.dateFormat.format(new Date(TimeUtils.getServerTime())));
        logFile.delete();
    }

    @Override
    public void a() {

    }

    @Override
    public void a(float progress) {

    }

    @Override
    public void a(VolleyError error) {
        logFile.delete();
    }
}
