/*
 * Single-method contract for starting a payment from a PaymentRequest; PaymentManager and
 * PaymentHandler both implement it.
 */
package com.obbelix.payment.common;

public interface PaymentChannel {

    public void pay(PaymentRequest request);

}
