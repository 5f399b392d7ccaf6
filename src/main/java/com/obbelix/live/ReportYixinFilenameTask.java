/*
 * Moves a file-name report onto a pool thread. run passes the captured id, file name and callback
 * to the matching native method on LiveMediaControl.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class ReportYixinFilenameTask implements Runnable {
    final LiveMediaControl control;
    final String id;
    final String filename;
    final ResponseCallback callback;

    ReportYixinFilenameTask(LiveMediaControl control, String id, String filename, ResponseCallback callback) {
        this.control = control;
        this.id = id;
        this.filename = filename;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_a21d6959bc1e4837846d04fc67fae541(id, filename, callback);
    }
}
