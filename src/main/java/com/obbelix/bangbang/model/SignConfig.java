/*
 * Holds icons and texts for the unsigned and signed states, plus a power string and an H5 page
 * title and URL.
 */
package com.obbelix.bangbang.model;

public class SignConfig extends BBObject {

    private static final long serialVersionUID = -6600418245106782530L;

    private String power;
    private String unsignedIcon;
    private String signedIcon;
    private String unsignedText;
    private String signedText;
    private String h5Title;
    private String h5Url;
}
