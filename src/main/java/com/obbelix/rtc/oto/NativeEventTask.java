/*
 * Holds one engine event code and its long payload until run passes both to
 * ObbelixRtcManager.handleMessage on the thread that runs the task.
 */
package com.obbelix.rtc.oto;

/**
 * Runs one engine event on the main thread.
 */
class NativeEventTask implements Runnable {
    final ObbelixRtcManager manager;
    final int msg;
    final long data;

    NativeEventTask(ObbelixRtcManager manager, int msg, long data) {
        this.manager = manager;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public void run() {
        manager.handleMessage(msg, data);
    }
}
