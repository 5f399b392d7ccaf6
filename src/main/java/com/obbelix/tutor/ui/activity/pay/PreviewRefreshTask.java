/*
 * Timer task for the scan screen. On the timer's thread it posts a redraw of the cover view to
 * that view's queue.
 */
package com.obbelix.tutor.ui.activity.pay;

import java.util.TimerTask;

class PreviewRefreshTask extends TimerTask {
    final TransCamActivity activity;

    PreviewRefreshTask(TransCamActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.coverView.post(new PreviewInvalidateRunnable(this));
    }
}
