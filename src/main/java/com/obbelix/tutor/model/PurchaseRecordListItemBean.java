package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * One consumption record: createTime in epoch seconds, status 1..19 (see PurchaseRecordActivity),
 * amount in seconds of lesson time, days for month and limit cards.
 */
public class PurchaseRecordListItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String createTime;

    public int status;

    private String amount;

    public int days;

    private int refundFailAmount;

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    public int hasrefundFailAmount() {
        return refundFailAmount;
    }
}
