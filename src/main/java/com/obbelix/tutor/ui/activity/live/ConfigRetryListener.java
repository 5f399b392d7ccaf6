/*
 * Handles the right button of config message dialogs. When the flag is false (hint messages), it
 * closes the dialog and continues with onConfigLoaded on the stored config. When it is true (ban
 * messages), it only closes the dialog.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.DialogInterface;

class ConfigRetryListener implements DialogInterface.OnClickListener
{
    final LiveConfigActivity activity;
    final boolean reloadOnDismiss;

    ConfigRetryListener(LiveConfigActivity micLiveActivity, boolean reloadOnDismiss)
    {
        this.activity = micLiveActivity;
        this.reloadOnDismiss = reloadOnDismiss;
    }

    @Override public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (!reloadOnDismiss)
        {
            activity.onConfigLoaded(activity.config);
        }
    }

}
