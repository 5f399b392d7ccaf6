package com.obbelix.bangbang.model;

/**
 * The type Credit mall url.
 */
public class CreditMallUrl extends BBObject {

    /**
     * Changing this UID breaks reading copies serialized with the old one.
     */
    private static final long serialVersionUID = 1377880728843434181L;

    private String url;
}
