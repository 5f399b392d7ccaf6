/*
 * Callback that receives PaymentParams when a payment handler reports a result.
 */
package com.obbelix.payment.common;

public interface PaymentListener {

    public void onResult(PaymentParams params);
}
