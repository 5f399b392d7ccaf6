/*
 * Receives audio-check results on the main thread: milliseconds until sound is first heard, errors
 * with elapsed time, Status and an extra code, and levels.
 */
package com.obbelix.tutor.live.audiocheck;

/**
 * 说明:音量变化监听器
 */
public interface AudioSoundListener {
    enum Status {
        STATE_ERROR,
        READ_ERROR,
        INIT_EXCEPTION,
        RECORDING_EXCEPTION,
        NO_RECORDING,
        LOOP_EXCEPTION,
        NO_SOUND
    }

    void onSoundDetected(long costTime);

    void onError(long curTime, Status status, int addition);

    /*
     * @param volume 声音大小 [0, 1000]
     */
    void onLevel(int volume);
}
