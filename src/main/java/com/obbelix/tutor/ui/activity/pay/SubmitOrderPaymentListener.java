/*
 * Reacts to a created payment order by opening BuyClassPayActivity with the goods and order
 * details. A failure does nothing here.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;

import com.obbelix.bangbang.model.LivePayment;

class SubmitOrderPaymentListener implements SubmitOrderActivity.PayCallback {

    final SubmitOrderActivity activity;

    SubmitOrderPaymentListener(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess(LivePayment resp) {
        Intent localIntent = new Intent(activity, BuyClassPayActivity.class);
        // The extra keys are spelled goode_*, so the receiving side must read exactly these
        // strings.
        localIntent.putExtra("goode_no", activity.goodsNo);
        localIntent.putExtra("goode_name", activity.goodsName);
        // The price passed on is already discounted. For example, 100 minus a 20 coupon gives 80.
        localIntent.putExtra("goode_price", activity.goodsPrice - activity.discount);
        localIntent.putExtra("goode_status", activity.goodsStatus);
        localIntent.putExtra("page_from", SubmitOrderActivity.class.getSimpleName());
        localIntent.putExtra("pay_way", activity.payWay);
        localIntent.putExtra("pay_url", resp.getPayStr());
        localIntent.putExtra("order_no", resp.getOrderNo());
        // The result comes back under request code 101.
        activity.startActivityForResult(localIntent, 101);
    }

    @Override
    public void onPayFailure(LivePayment localLivePayment) {
    }

}
