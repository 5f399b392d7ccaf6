/*
 * Serializable address with recipient, phone and address fields, exposed through getters only and
 * with no setters.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 用户的收货地址，随用户信息保存和传递：收件人、电话、地址
 */
public class UserAddressEntity implements Serializable {
    String name;
    String phone;
    String address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
