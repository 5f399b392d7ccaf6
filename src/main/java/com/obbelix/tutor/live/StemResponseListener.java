/*
 * Passes the result of LiveNetworkMonitor.fetchStem to the owner's listener through
 * onImageUpdated, keyed by the image path. A successful response sends question and domain with
 * code 6; a null or unsuccessful response or a VolleyError sends nulls with code 5.
 */
package com.obbelix.tutor.live;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.live.model.StemBean;

class StemResponseListener implements com.android.volley.n.a<BBObject>
{

    final LiveNetworkMonitor owner;
    final String stemKey;

    StemResponseListener(LiveNetworkMonitor owner, String stemKey)
    {
        this.owner = owner;
        this.stemKey = stemKey;
    }

    @Override
    public void a(BBObject paramRespData)
    {
        StemBean result = (StemBean) paramRespData;
        if (result != null && result.isSuccess())
        {
            String stem = result.getQuestion();
            String domain = result.getDomain();
            owner.callback.onImageUpdated(stemKey, stem, domain, 6);
        }
        else
        {
            owner.callback.onImageUpdated(stemKey, null, null, 5);
        }
    }

    @Override
    public void a(VolleyError error)
    {
        owner.callback.onImageUpdated(stemKey, null, null, 5);
    }

    @Override
    public void a()
    {
    }
}
