/*
 * Dialog button handler that only dismisses the dialog. The ExchangePurchaseListener it keeps is
 * never read, so this button redeems nothing.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.DialogInterface;

class ConflictDismissListener implements android.content.DialogInterface.OnClickListener {
    final ExchangePurchaseListener listener;

    ConflictDismissListener(ExchangePurchaseListener exchangepurchaselistener) {
        listener = exchangepurchaselistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
