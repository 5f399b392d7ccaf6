/*
 * Response model extending BBObject. It pairs an order's LiveFeedResponse with a domain string,
 * each exposed through a plain getter and setter and null until set.
 */
package com.obbelix.tutor.live.model;

import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.LiveFeedResponse;

public class LiveFeedDetailResponse extends BBObject {

    private static final long serialVersionUID = -8100441423181044418L;
    private LiveFeedResponse orderInfo;
    private String domain;

    public LiveFeedResponse getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(LiveFeedResponse orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

}
