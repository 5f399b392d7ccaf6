/*
 * Server reply to a prepay request. WxPayCallback reads payStr from it and parses that string as a
 * JSON object of WeChat payment fields.
 */
package com.obbelix.payment.common;

import com.obbelix.bangbang.model.BBObject;

public class PaymentResponse extends BBObject {

    private static final long serialVersionUID = -8048363986942431695L;

    private String orderNo;

    private String payStr;

    public String getPayStr() {
        return payStr;
    }
}
