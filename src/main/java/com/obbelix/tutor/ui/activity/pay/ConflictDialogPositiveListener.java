/*
 * Dialog button handler that closes the time-conflict dialog without going on to payment.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.DialogInterface;

import com.obbelix.bangbang.views.ObbelixDialog;

class ConflictDialogPositiveListener implements DialogInterface.OnClickListener {

    final PreparePurchaseCallback parent;

    final ObbelixDialog dialog;

    ConflictDialogPositiveListener(PreparePurchaseCallback parent, ObbelixDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes through the ObbelixDialog kept at construction, passing false, rather than
        // through the interface given to onClick.
        this.dialog.dismissDialog(false);
    }

}
