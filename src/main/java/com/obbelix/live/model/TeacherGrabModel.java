package com.obbelix.live.model;

/**
 * 老师GRap 订单后 通知
 */
public class TeacherGrabModel extends BaseModel {
    /**
     * Changing serialVersionUID stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 3118831419960222330L;

    private String orderNo; // 订单号

    private int teacherId; // 老师ID


}
