/*
 * Handles the ad config reply. On status code zero it copies all four ad URLs into
 * AdConfigManager's shared cache. It then answers the caller with the cached entry for the
 * requested key, but only if that entry is not blank.
 */
package com.obbelix.tutor.common;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.tutor.model.GetAdUrlResponse;
import com.obbelix.util.StringUtils;

class AdUrlCallback implements n.a<GetAdUrlResponse> {

    final AdConfigManager owner;
    final String adKey;
    final UrlCallback callback;

    AdUrlCallback(AdConfigManager owner, String adKey, UrlCallback callback) {
        this.owner = owner;
        this.adKey = adKey;
        this.callback = callback;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(GetAdUrlResponse response) {
        if (response.getStatusCode() == 0) {
            // One reply stores all four entries, so later getAdUrl calls for any of these keys are
            // served from the cache without a request.
            owner.adCache.put("index", response.data.index.url);
            owner.adCache.put("liveHistory", response.data.liveHistory.url);
            owner.adCache.put("payMain", response.data.payMain.url);
            owner.adCache.put("rating", response.data.rating.url);
            // An adKey other than the four stored keys finds nothing, and the callback is not
            // called.
            String url = owner.adCache.get(adKey);
            if (StringUtils.isNotBlank(url)) {
                callback.onUrl(url);
            }
        }
    }

    @Override
    public void a(VolleyError error) {

    }
}
