/*
 * Handler that, for message code 2 and while BuyClassPayFragment.orderNo is set, queries that
 * order's status again; other codes are ignored.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.os.Handler;
import android.os.Message;

final class PaymentHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if ((message.what == 2) && (BuyClassPayFragment.orderNo != null)) {
            BuyClassPayFragment.queryOrderStatus(BuyClassPayFragment.orderNo);
        }
    }
}
