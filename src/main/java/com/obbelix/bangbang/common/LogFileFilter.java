/*
 * Filename filter that accepts only non-null names ending in .log and logs each accepted name;
 * submitLogs uses it to pick the files to upload.
 */
package com.obbelix.bangbang.common;

import com.obbelix.util.Logger;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        if (filename != null && filename.endsWith(".log")) {
            Logger.error(UserEventLogger.logTag, "可上传的log：" + filename);
            return true;
        }

        return false;
    }
}
