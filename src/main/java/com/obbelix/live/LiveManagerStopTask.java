/*
 * Runnable whose only job is to call submitLogs on the manager when run.
 */
package com.obbelix.live;

class LiveManagerStopTask implements Runnable {
    final LiveManager manager;

    LiveManagerStopTask(LiveManager liveManager) {
        this.manager = liveManager;
    }

    @Override
    public void run() {
        this.manager.submitLogs();
    }
}
