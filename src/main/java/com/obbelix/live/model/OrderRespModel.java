/*
 * Order creation response that adds the new order number to the inherited status code and error
 * message.
 */
package com.obbelix.live.model;

public class OrderRespModel extends BaseModel {

    private static final long serialVersionUID = 6909576783620829165L;

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
