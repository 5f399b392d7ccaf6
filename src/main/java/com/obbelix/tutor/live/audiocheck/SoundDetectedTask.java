/*
 * Posted once, when the first buffer with non-zero RMS is read. It reports the milliseconds since
 * the record loop began to a still-registered listener.
 */
package com.obbelix.tutor.live.audiocheck;

class SoundDetectedTask implements Runnable {
    final long startTime;
    final AudioLevelMonitor owner;

    SoundDetectedTask(AudioLevelMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onSoundDetected(System.currentTimeMillis() - startTime);
        }
    }
}
