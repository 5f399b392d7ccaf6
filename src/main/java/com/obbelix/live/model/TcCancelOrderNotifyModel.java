/*
 * Notification that the teacher cancelled an order, with a reason code and the old and new subject
 * and grade.
 */
package com.obbelix.live.model;

import java.io.Serializable;

public class TcCancelOrderNotifyModel implements Serializable {

    public static final int ERROR_SUBJECT = 1;  // 科目错误

    public static final int ERROR_GRADE = 2; // 年级错误

    public static final int TC_EXCEPTION = 3;

    public static final int ERROR_COURSE = 4;


    private static final long serialVersionUID = 2705125951267376569L;
    private int reason;

    private String orderNo;
    private int oldSubject; // 旧科目
    private int oldGrade; // 旧年级

    private int newSubject; // 新科目
    private int newGrade; // 新年级

    /**
     * Reason 1 (ERROR_SUBJECT) gives the unsupported-subject text and 2 (ERROR_GRADE) the
     * wrong-grade text. Reasons 3, 4 and any other value fall to the generic teacher-cancelled
     * text.
     */
    public String getReasonMessage(){
        return reason == 1 ? "额，还不支持该科目" :
                reason == 2 ? "年级错误，老师已取消答疑" :
                        "老师已取消答疑";
    }

    public int getReason() {
        return reason;
    }
}
