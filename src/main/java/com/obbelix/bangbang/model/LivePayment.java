/*
 * Holds an order number and a pay string, each exposed by a getter only.
 */
package com.obbelix.bangbang.model;

public class LivePayment extends BBObject{

    private static final long serialVersionUID = -8048363986942431695L;

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    private String payStr;

    public String getPayStr() {
        return payStr;
    }

}
