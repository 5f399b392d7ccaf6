/*
 * Lists the log directory once and passes each file ending in .log, with its path and modification
 * time, to CrashHandler.uploadLogFile; other files are skipped.
 */
package com.obbelix.live.crash;

import com.obbelix.bangbang.common.StoragePathHelper;

import java.io.File;

/**
 * Uploads the logs that earlier runs left in the log directory.
 */
class PendingLogUploadTask implements Runnable {

    @Override
    public void run() {
        File dir = StoragePathHelper.getLogDir(CrashHandler.appContext);
        // A null directory or a failed listing ends the run without any upload.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".log")) {
                CrashHandler.uploadLogFile(file.getPath(), file.lastModified());
            }
        }
    }
}
