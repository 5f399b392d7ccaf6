/*
 * Notification that the peer-to-peer connection dropped, naming the affected order number.
 */
package com.obbelix.live.model;

/**
 * P2P 断网消息
 */
public class PeerDisconnectNotifyModel extends BaseModel {
    private static final long serialVersionUID = -6480801965138580544L;

    private String orderNo; // 订单号
}
