/*
 * Positive-button handler for the exit dialog: dismisses it without animation, calls onConfirm on
 * the activity's exitListener if one is set, then exits the whole application.
 */
package com.obbelix.tutor.ui.activity;

import android.content.DialogInterface;

import com.obbelix.util.BaseApplication;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    ExitConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(false);
        if (activity.exitListener != null) {
            activity.exitListener.onConfirm();
        }
        BaseApplication.getInstance().exitApp();
    }
}
