/*
 * Negative button of the delete-all confirmation: it closes the dialog through dismissDialog(true)
 * and deletes nothing.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.DialogInterface;

class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final MessageMainActivity activity;

    DeleteAllCancelListener(MessageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dismissDialog(true);
    }
}
