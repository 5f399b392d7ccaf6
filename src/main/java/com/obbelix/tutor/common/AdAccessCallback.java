/*
 * Handles the reply to the ad access check. On a successful response it casts the response to
 * AdAccessResponse. It passes the URL to the caller's UrlCallback only when the data is present,
 * enabled and the URL is not blank. Every other outcome, including a VolleyError, never reaches
 * the callback.
 */
package com.obbelix.tutor.common;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.AdAccessResponse;
import com.obbelix.util.StringUtils;

class AdAccessCallback implements n.a<BBObject> {

    final AdConfigManager owner;
    final UrlCallback callback;

    AdAccessCallback(AdConfigManager owner, UrlCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(BBObject response) {
        if (response != null && response.isSuccess()) {
            // The cast depends on the request being built with AdAccessResponse.class, as
            // AdConfigManager.checkAdAccess does.
            AdAccessResponse adAccessResponse = (AdAccessResponse) response;
            if (adAccessResponse.getData() != null) {
                boolean enable = adAccessResponse.getData().isEnable();
                String url = adAccessResponse.getData().getUrl();
                if (enable && StringUtils.isNotBlank(url)) {
                    callback.onUrl(url);
                }
            }
        }
    }

    @Override
    public void a(VolleyError error) {

    }
}
