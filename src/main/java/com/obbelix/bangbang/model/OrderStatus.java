/*
 * Wraps a single integer order status code, readable through getStatus.
 */
package com.obbelix.bangbang.model;

public class OrderStatus extends BBObject {

    private static final long serialVersionUID = -2923459591744012946L;

    private int status;

    public int getStatus() {
        return status;
    }
}
