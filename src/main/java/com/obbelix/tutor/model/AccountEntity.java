/*
 * Serializable holder of the account's phone number, with a plain getter and setter.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 用户账号信息
 */
public class AccountEntity implements Serializable {
    String phone_no;

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }
}
