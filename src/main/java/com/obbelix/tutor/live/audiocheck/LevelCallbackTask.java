/*
 * Delivers on the main thread a level that LevelTask computed off it, calling the listener
 * captured at posting rather than the current one.
 */
package com.obbelix.tutor.live.audiocheck;

class LevelCallbackTask implements Runnable {
    final LevelTask task;
    final AudioSoundListener listener;
    final int level;

    LevelCallbackTask(LevelTask task, AudioSoundListener listener, int level) {
        this.task = task;
        this.listener = listener;
        this.level = level;
    }

    @Override
    public void run() {
        listener.onLevel(level);
    }
}
