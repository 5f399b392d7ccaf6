/*
 * Handles the order submission response for PaymentRequestHandler. On a successful response it
 * passes the returned pay string to payWithAlipay. The error overload and the no-argument overload
 * do nothing.
 */
package com.obbelix.payment.alipay;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.payment.common.PaymentResponse;

class OrderCallback implements n.a<PaymentResponse> {

    final PaymentRequestHandler owner;

    OrderCallback(PaymentRequestHandler owner) {
        this.owner = owner;
    }

    @Override
    public void a(PaymentResponse response) {
        if (response.isSuccess()) {
            String signStr = response.getPayStr();

            owner.payWithAlipay(signStr);
        }
    }

    @Override
    public void a(VolleyError volleyError) {
    }

    @Override
    public void a() {
    }
}
