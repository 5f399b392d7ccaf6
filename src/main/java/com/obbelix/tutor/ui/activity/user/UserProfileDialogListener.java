package com.obbelix.tutor.ui.activity.user;

import android.content.DialogInterface;

/**
 * Any dialog button closes the dialog. The which argument is ignored.
 */
class UserProfileDialogListener implements DialogInterface.OnClickListener {

    final UserProfileActivity activity;

    UserProfileDialogListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismissDialog(true);
    }
}
