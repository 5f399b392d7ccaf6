/*
 * Resubmits the question through LiveManager and puts the owning LiveViewSession's retry state
 * back to its start values: not ready, counters at zero and interval 500. It also clears
 * owner.liveFlow's history. With no LiveManager instance nothing is reset.
 */
package com.obbelix.tutor.live;

import com.obbelix.live.LiveManager;

class ResetLiveRunnable implements Runnable
{

    final LiveViewSession owner;

    ResetLiveRunnable(LiveViewSession owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        LiveManager liveManager = LiveManager.getInstance();
        if (liveManager != null)
        {
            liveManager.resubmitQuestion();
            owner.ready = false;
            owner.retryCount = 0;
            owner.elapsedCount = 0;
            owner.intervalMs = 500;
            owner.liveFlow.resetHistory();
        }
    }
}
