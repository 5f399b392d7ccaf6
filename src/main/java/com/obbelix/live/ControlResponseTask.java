/*
 * Captures a URL, an integer type, a body string and a response callback. When run, it forwards
 * all four to a LiveMediaControl method in the order url, type, body, callback, so the request
 * executes on whatever thread runs the task.
 */
package com.obbelix.live;

class ControlResponseTask implements Runnable {
    final String url;
    final LiveMediaControl control;
    final String body;
    final int type;
    final LiveMediaControl.ResponseCallback callback;

    ControlResponseTask(LiveMediaControl liveMediaControl, String str, int i, String str2,
            LiveMediaControl.ResponseCallback responseCallback) {
        this.control = liveMediaControl;
        this.url = str;
        this.type = i;
        this.body = str2;
        this.callback = responseCallback;
    }

    @Override
    public void run() {
        this.control.fun_e4e333615d934654bba8a0d06e579832(this.url, this.type, this.body, this.callback);
    }
}
