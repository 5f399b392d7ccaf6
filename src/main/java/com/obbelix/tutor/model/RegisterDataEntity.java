/*
 * Serializable bundle of the account, address, user info and school entities plus a schoolSection
 * flag, each read and written through its own getter and setter; the package-private fields start
 * null or false.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

public class RegisterDataEntity implements Serializable {
    AccountEntity account;
    UserAddressEntity userAddress;
    UserInfoEntity userInfo;
    SchoolEntity school;
    boolean schoolSection;

    public AccountEntity getAccount() {
        return account;
    }

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

    public UserAddressEntity getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressEntity userAddress) {
        this.userAddress = userAddress;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public SchoolEntity getSchool() {
        return school;
    }

    public void setSchool(SchoolEntity school) {
        this.school = school;
    }

    public boolean isSchoolSection() {
        return schoolSection;
    }

    public void setSchoolSection(boolean schoolSection) {
        this.schoolSection = schoolSection;
    }
}
