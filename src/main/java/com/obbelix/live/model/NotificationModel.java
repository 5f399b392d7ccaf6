/*
 * Standalone notification with its own code, message and order number. It does not extend
 * BaseModel, so its code defaults to 0 instead of -1.
 */
package com.obbelix.live.model;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    private static final long serialVersionUID = 7745761791021690394L;

    private int code;

    private String msg;


    private String orderNo;// orderNo


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


}
