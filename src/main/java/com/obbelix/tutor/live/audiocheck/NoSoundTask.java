/*
 * Posted when every read for 5 seconds has had zero RMS. It reports NO_SOUND with elapsed
 * milliseconds and addition 0 if a listener is still registered.
 */
package com.obbelix.tutor.live.audiocheck;

class NoSoundTask implements Runnable {
    final long startTime;
    final AudioLevelMonitor owner;

    NoSoundTask(AudioLevelMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onError(System.currentTimeMillis() - startTime,
                    AudioSoundListener.Status.NO_SOUND, 0);
        }
    }
}
