/*
 * Posted when AudioRecord.read returns zero or a negative code. It reports READ_ERROR with the
 * milliseconds since startTime and that return value as the addition, if a listener remains
 * registered.
 */
package com.obbelix.tutor.live.audiocheck;

class ReadErrorTask implements Runnable {
    final long startTime;
    final int readResult;
    final AudioLevelMonitor owner;

    ReadErrorTask(AudioLevelMonitor owner, long startTime, int readResult) {
        this.owner = owner;
        this.startTime = startTime;
        this.readResult = readResult;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onError(System.currentTimeMillis() - startTime,
                    AudioSoundListener.Status.READ_ERROR, readResult);
        }
    }
}
