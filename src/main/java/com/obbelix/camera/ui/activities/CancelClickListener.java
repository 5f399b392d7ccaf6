/*
 * Dialog button handler that closes the dialog and then tells the owning publish activity to
 * cancel and exit.
 */
package com.obbelix.camera.ui.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ImagePublishActivity activity;

    CancelClickListener(ImagePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        activity.cancelAndExit();
    }
}
