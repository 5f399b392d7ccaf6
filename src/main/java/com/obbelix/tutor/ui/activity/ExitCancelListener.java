/*
 * Negative-button handler for BaseActivity's exit dialog: dismisses it with animation, then calls
 * the activity's exitListener onCancel when one is set.
 */
package com.obbelix.tutor.ui.activity;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ExitCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(true);
        if (activity.exitListener != null) {
            activity.exitListener.onCancel();
        }
    }
}
