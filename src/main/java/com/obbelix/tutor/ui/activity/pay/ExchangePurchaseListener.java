/*
 * Handles a PreparePurchase reply for GiftCardExchangeActivity. Every reply and every VolleyError
 * first dismisses the loading indicator. A successful reply either redeems the activity's
 * cardNumber at once or, when isHint is 1, first shows a non-cancelable yes/no dialog titled with
 * the time_conflict string. A failed reply or error only shows a toast.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.PreparePurchase;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

class ExchangePurchaseListener implements com.android.volley.n.a<PreparePurchase> {
    final GiftCardExchangeActivity activity;

    ExchangePurchaseListener(GiftCardExchangeActivity giftcardexchangeactivity) {
        activity = giftcardexchangeactivity;
    }

    @Override
    public void a(PreparePurchase preparepurchase) {
        activity.dismissLoading();
        if (preparepurchase.isSuccess()) {
            if (preparepurchase.isHint == 1) {
                ObbelixDialog wenbadialog = new ObbelixDialog(activity, activity.getResources().getString(R.string.time_conflict), preparepurchase.getMsg(), false);
                wenbadialog.show();
                wenbadialog.setLeftButtonText(activity.getResources().getString(R.string.yes));
                wenbadialog.setRightButtonText(activity.getResources().getString(R.string.no));
                wenbadialog.setLeftButtonHighlight(true);
                wenbadialog.setRightButtonHighlight(false);
                wenbadialog.setCancelable(false);
                // ConflictDismissListener only closes the dialog and goes in the positive slot,
                // while ConflictConfirmListener, the one that redeems, is passed to
                // setNegativeListener; swapping them swaps which choice redeems.
                wenbadialog.setPositiveListener(new ConflictDismissListener(this));
                wenbadialog.setNegativeListener(new ConflictConfirmListener(this));
            } else if (activity.cardNumber != null) {
                activity.redeemCard(activity.cardNumber);
            }
        } else {
            AppUtils.showToast(activity.getApplicationContext(), preparepurchase.getMsg());
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        activity.dismissLoading();
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
    }

    @Override
    public void a() {
    }
}
