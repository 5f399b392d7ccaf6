/*
 * Request listener whose three methods all do nothing, used where neither a reply nor a
 * VolleyError needs handling, such as the ad shown report.
 */
package com.obbelix.tutor.common;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;

class AdNoopCallback implements n.a<BBObject> {

    final AdConfigManager owner;

    AdNoopCallback(AdConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(BBObject response) {

    }

    @Override
    public void a(VolleyError error) {

    }
}
