package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 用户的收货地址，随用户信息保存和传递
 */
public class UserAddressEntity implements Serializable {
}
