/*
 * Carries a payment result to listeners, holding an AlipayOrder parsed from an order string.
 */
package com.obbelix.payment.common;

import android.text.TextUtils;

import com.obbelix.payment.alipay.AlipayOrder;

public class PaymentParams {

    public AlipayOrder order;


    public void setOrder(String orderStr) {
        // A null or empty string leaves any earlier order in place.
        if (!TextUtils.isEmpty(orderStr)) {
            order = new AlipayOrder(orderStr);
        }
    }

}
