/*
 * BBObject response whose data field carries an AddressBean, null until set.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

public class AddressResponse extends BBObject {
    private AddressBean data;

    public AddressBean getData() {
        return data;
    }

    public void setData(AddressBean data) {
        this.data = data;
    }
}
