/*
 * Implements every callback of n.a<BBObject> with an empty body, for callers that need a listener
 * but want to ignore replies, errors and the start.
 */
package com.obbelix.tutor.common;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;

/**
 * 未提供任何响应的Listener
 */
final class NoOpUploadListener implements n.a<BBObject> {
    @Override
    public void a(BBObject object) {
        // do nothing.
    }

    @Override
    public void a(VolleyError error) {
        // do nothing.
    }

    @Override
    public void a() {
        // do nothing.
    }
}
