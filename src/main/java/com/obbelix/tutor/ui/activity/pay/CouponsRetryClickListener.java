/*
 * Click handler that calls CardCouponsActivity.loadCoupons on every click, with no check of the
 * view or of a request already under way.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

class CouponsRetryClickListener implements android.view.View.OnClickListener {
    final CardCouponsActivity activity;

    CouponsRetryClickListener(CardCouponsActivity cardcouponsactivity) {
        activity = cardcouponsactivity;
    }

    @Override
    public void onClick(View view) {
        activity.loadCoupons();
    }
}
