/*
 * Handles the negative button of the city-not-open dialog; pressing it closes the dialog with no
 * toast and no next step.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.DialogInterface;

class CityNoticeDismissListener implements DialogInterface.OnClickListener
{
    final LiveConfigActivity activity;

    CityNoticeDismissListener(LiveConfigActivity micLiveActivity)
    {
        this.activity = micLiveActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
