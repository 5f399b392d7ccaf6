/*
 * Dismisses a dialog on click. Before that it records a user event through UserEventLogger, but
 * only when a LiveManager instance exists and its status is TC_LINKED.
 */
package com.obbelix.tutor.live;

import android.content.DialogInterface;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.live.LiveManager;

class LiveLinkDialogListener implements DialogInterface.OnClickListener
{

    final LiveViewSession owner;

    LiveLinkDialogListener(LiveViewSession owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {
        LiveManager liveManager = LiveManager.getInstance();
        if (liveManager != null && (liveManager.getStatus() == LiveManager.LiveStatus.TC_LINKED))
        {
            UserEventLogger.recordMessage("");
        }
        // Dismissal happens in every case, including when no LiveManager exists.
        dialog.dismiss();
    }
}
