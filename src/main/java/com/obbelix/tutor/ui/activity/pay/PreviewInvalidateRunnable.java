/*
 * Runs on the UI thread and asks the scan screen's cover view to redraw.
 */
package com.obbelix.tutor.ui.activity.pay;

class PreviewInvalidateRunnable implements Runnable {
    final PreviewRefreshTask task;

    PreviewInvalidateRunnable(PreviewRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.coverView.postInvalidate();
    }
}
