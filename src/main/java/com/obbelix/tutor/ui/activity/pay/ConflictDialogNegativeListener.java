/*
 * Dialog button handler that closes the time-conflict dialog and goes on with payment for the
 * index captured by PreparePurchaseCallback.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.DialogInterface;

class ConflictDialogNegativeListener implements DialogInterface.OnClickListener {
    final PreparePurchaseCallback parent;

    ConflictDialogNegativeListener(PreparePurchaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.continuePayment(parent.selectedIndex);
    }

}
