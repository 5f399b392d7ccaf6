/*
 * Thread body for register's record thread; it runs the whole recordLoop and then ends.
 */
package com.obbelix.tutor.live.audiocheck;

class RecordTask implements Runnable {
    final AudioLevelMonitor owner;

    RecordTask(AudioLevelMonitor owner) {
        this.owner = owner;
    }

    public void run() {
        owner.recordLoop();
    }
}
