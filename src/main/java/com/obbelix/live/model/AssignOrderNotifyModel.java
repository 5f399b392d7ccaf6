/*
 * Holds the confirmation of an assigned order: the order number and the id and name of the teacher
 * in the call.
 */
package com.obbelix.live.model;

/**
 * 确认订单返回的 信息
 */
public class AssignOrderNotifyModel extends BaseModel {

    private static final long serialVersionUID = -7986803220048820934L;

    private String orderNo; // 双方正在通话的orderNo

    private int tcId; // 双方正在通话的 老师id

    private String tcName; // 双方正在通话的 老师姓名

    public String getOrderNo() {
        return orderNo;
    }

    public int getTcId() {
        return tcId;
    }


}
