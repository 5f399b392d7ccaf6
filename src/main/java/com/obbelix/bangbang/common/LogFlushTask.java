/*
 * Runs a background flush of queued events without the common header line.
 */
package com.obbelix.bangbang.common;

final class LogFlushTask implements Runnable {
    @Override
    public void run() {
        UserEventLogger.flushEvents(false);
    }
}
