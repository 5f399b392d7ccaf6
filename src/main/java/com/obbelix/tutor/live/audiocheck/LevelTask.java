/*
 * Runs on AudioPlayer's calc thread for each full 100 ms chunk, with the recorder loop's clamp and
 * scaling (RMS 3000 gives 200). It posts the level to the main thread only when
 * AudioPlayer.listener is set.
 */
package com.obbelix.tutor.live.audiocheck;

class LevelTask implements Runnable {
    final byte[] data;
    final AudioPlayer owner;

    LevelTask(AudioPlayer owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        int rms = AudioLevelMonitor.computeRms(data);
        final int mappedRms = rms > 15000 ? 15000 : rms;
        final int level = mappedRms * 1000 / 15000;
        AudioSoundListener listener = AudioPlayer.listener;
        if (listener != null) {
            owner.mainHandler.post(new LevelCallbackTask(this, listener, level));
        }
    }
}
