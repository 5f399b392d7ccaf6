/*
 * Purchasable course item with goods number, name, original and current price, days and source,
 * all private with no accessors here.
 */
package com.obbelix.bangbang.model;

public class BuyClassListItemBean extends BBObject {

    private static final long serialVersionUID = 7196797807293307835L;
    private String goodsNo;

    private String name;

    private float originalPrice;

    private int days;

    private float price;

    private int source;

}
