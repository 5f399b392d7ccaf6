/*
 * Negative button of the single-item delete dialog: it closes the dialog through
 * dismissDialog(true) and keeps the message.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.DialogInterface;

class DeleteItemCancelListener implements DialogInterface.OnClickListener {
    final MessageMainActivity activity;

    DeleteItemCancelListener(MessageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dismissDialog(true);
    }
}
