/*
 * Posted by the record loop whenever the 0–1000 level changes; on the main thread it forwards the
 * level if a listener is still registered.
 */
package com.obbelix.tutor.live.audiocheck;

class LevelUpdateTask implements Runnable {
    final int level;
    final AudioLevelMonitor owner;

    LevelUpdateTask(AudioLevelMonitor owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    public void run() {
        AudioSoundListener listener = owner.listener;
        if (listener != null) {
            listener.onLevel(level);
        }
    }
}
