/*
 * Push telling that teachers took the order, with the order number and teacher count.
 */
package com.obbelix.live.model;

/**
 * 有老师接单消息推送
 */
public class TeacherPushModel extends BaseModel {

    private String orderNo; //订单号
    private int teacherCount; // 抢单老师数量
}
