/*
 * Dialog button handler that dismisses the dialog and, unless skipRetry was set, passes the
 * activity's current liveConfig to onLiveConfigLoaded again.
 */
package com.obbelix.bangbang;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final LiveConfigActivity activity;
    final boolean skipRetry;

    RetryDialogListener(LiveConfigActivity activity, boolean skipRetry) {
        this.activity = activity;
        this.skipRetry = skipRetry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!skipRetry) {
            activity.onLiveConfigLoaded(activity.liveConfig);
        }
    }

}
