/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else, though it holds
 * the owning LiveConfigActivity.
 */
package com.obbelix.bangbang;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final LiveConfigActivity activity;

    CloseDialogListener(LiveConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
