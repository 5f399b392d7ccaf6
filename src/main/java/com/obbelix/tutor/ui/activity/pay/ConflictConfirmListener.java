/*
 * Dialog button handler that dismisses the dialog and then redeems the card number held by
 * GiftCardExchangeActivity, reached through the ExchangePurchaseListener's activity field.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.DialogInterface;

class ConflictConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ExchangePurchaseListener listener;

    ConflictConfirmListener(ExchangePurchaseListener exchangepurchaselistener) {
        listener = exchangepurchaselistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // A null cardNumber skips redemption, so the click only closes the dialog.
        if (listener.activity.cardNumber != null) {
            listener.activity.redeemCard(listener.activity.cardNumber);
        }
    }
}
