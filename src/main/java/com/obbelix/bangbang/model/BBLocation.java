/*
 * Serializable location record with coordinates plus city, district, province, address and street
 * parts. Every field has a setter, but only city name, coordinates, district and province can be
 * read back. cityCode, address, street and streetNumber are write-only here. It does not extend
 * BBObject.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * 定位数据类。
 */
public class BBLocation implements Serializable {

    private static final long serialVersionUID = -6594900171061066465L;

    /**
     * Doubles default to 0.0, so a location that was never set reads as 0, 0 rather than null.
     */
    private double latitude; // 纬度

    private double longitude;// 经度

    private String cityName; // 城市名

    private String cityCode; // 城市编号

    private String address; // 地址信息

    private String district; // 附近的区域

    private String province; // 省份

    private String street; // 街道

    private String streetNumber; // 门牌号

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

}
