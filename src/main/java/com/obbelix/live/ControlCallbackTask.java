/*
 * Wraps one LiveMediaControl call, taking a URL and a response callback, in a Runnable so it can
 * be handed to an executor or handler and run later on that thread.
 */
package com.obbelix.live;

class ControlCallbackTask implements Runnable {
    final String url;
    final LiveMediaControl control;
    final LiveMediaControl.ResponseCallback callback;

    ControlCallbackTask(LiveMediaControl liveMediaControl, String str, LiveMediaControl.ResponseCallback responseCallback) {
        this.control = liveMediaControl;
        this.url = str;
        this.callback = responseCallback;
    }

    @Override
    public void run() {
        this.control.fun_4aa5106918a9454e826ea1d597107112(this.url, this.callback);
    }
}
