/*
 * Handles the left button of two-button config message dialogs; it only closes the dialog, so the
 * user stays on the current screen and nothing continues.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.DialogInterface;

class ConfigDismissListener implements DialogInterface.OnClickListener
{
    final LiveConfigActivity activity;

    ConfigDismissListener(LiveConfigActivity micLiveActivity)
    {
        this.activity = micLiveActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
