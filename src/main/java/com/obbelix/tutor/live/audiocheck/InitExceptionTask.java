/*
 * Posted to the main thread when creating or starting the recorder throws. It reports
 * INIT_EXCEPTION with the milliseconds since startTime and addition -1, only if a listener is
 * still registered.
 */
package com.obbelix.tutor.live.audiocheck;

class InitExceptionTask implements Runnable {
    final long startTime;
    final AudioLevelMonitor owner;

    InitExceptionTask(AudioLevelMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onError(System.currentTimeMillis() - startTime,
                    AudioSoundListener.Status.INIT_EXCEPTION, -1);
        }
    }
}
