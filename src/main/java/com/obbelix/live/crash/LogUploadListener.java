/*
 * Holds one log file for a CrashHandler upload request and deletes it when the overload taking a
 * BBObject is called; the other three overloads do nothing.
 */
package com.obbelix.live.crash;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;

import java.io.File;

final class LogUploadListener implements n.b<BBObject> {
    final File file;

    LogUploadListener(File logFile) {
        this.file = logFile;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(float progress) {
    }

    @Override
    public void a(BBObject t) {
        file.delete();
    }

    @Override
    public void a(VolleyError error) {
    }
}
