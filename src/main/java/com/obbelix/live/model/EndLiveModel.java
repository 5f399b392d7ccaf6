/*
 * Message sent when a live session ends, with its order number, star rating, fee and explanation
 * time.
 */
package com.obbelix.live.model;

/**
 * 下课消息
 */
public class EndLiveModel extends BaseModel{
    private static final long serialVersionUID = 830656275447055476L;

    private String orderNo; // 订单号

    private int score;// 评星

    private float fee;// 费用

    private int explainTime; // 讲解时长
}
