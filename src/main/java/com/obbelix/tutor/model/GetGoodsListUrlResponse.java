package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * The address of the goods page that PayMainActivity shows.
 */
public class GetGoodsListUrlResponse extends BBObject {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
