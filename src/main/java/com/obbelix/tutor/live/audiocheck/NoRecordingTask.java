/*
 * Posted when the recorder started without throwing but is not in the recording state. It reports
 * NO_RECORDING with elapsed milliseconds and addition -1 to a still-registered listener.
 */
package com.obbelix.tutor.live.audiocheck;

class NoRecordingTask implements Runnable {
    final long startTime;
    final AudioLevelMonitor owner;

    NoRecordingTask(AudioLevelMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onError(System.currentTimeMillis() - startTime,
                    AudioSoundListener.Status.NO_RECORDING, -1);
        }
    }
}
