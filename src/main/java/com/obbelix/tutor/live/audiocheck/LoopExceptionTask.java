/*
 * Posted when reading or processing a buffer throws before any sound was detected. It reports
 * LOOP_EXCEPTION with the elapsed milliseconds and addition -1 if a listener remains.
 */
package com.obbelix.tutor.live.audiocheck;

class LoopExceptionTask implements Runnable {
    final long startTime;
    final AudioLevelMonitor owner;

    LoopExceptionTask(AudioLevelMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onError(System.currentTimeMillis() - startTime,
                    AudioSoundListener.Status.LOOP_EXCEPTION, -1);
        }
    }
}
