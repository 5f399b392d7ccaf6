/*
 * Plain input for a payment; WxPayHandler sends ticketId only when it is greater than zero.
 */
package com.obbelix.payment.common;

public class PaymentRequest {
    public String goodsNo;
    public String payType;
    public String source;
    public int ticketId;
}
