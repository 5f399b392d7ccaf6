/*
 * Notification that a lesson began. It carries only an order number, with no status code or
 * getter.
 */
package com.obbelix.live.model;

import java.io.Serializable;

/**
 * 上课消息
 */
public class TCBeginNotifyModel implements Serializable {
    private static final long serialVersionUID = -1305377158851406657L;

    private String orderNo; // 订单号

}
