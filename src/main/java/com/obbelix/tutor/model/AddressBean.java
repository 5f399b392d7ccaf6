/*
 * Serializable holder for a single UserAddressEntity, which stays null until it is set.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private UserAddressEntity userAddress;

    public UserAddressEntity getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressEntity userAddress) {
        this.userAddress = userAddress;
    }
}
