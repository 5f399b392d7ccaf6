/*
 * Handles the ConfigParam reply for ClassRefundActivity. Any reply, even a null or failed one,
 * stops the loading view, hides errorView and reveals the content layout, but only a successful
 * one is passed to bindRefundReasons. A VolleyError instead turns the loading view into a
 * clickable failure image with the no-network string.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;
import com.android.volley.VolleyError;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.ConfigParam;

class ConfigParamListener implements com.android.volley.n.a<ConfigParam> {
    final ClassRefundActivity activity;

    ConfigParamListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void a(ConfigParam configparam) {
        activity.loadingView.stop(true);
        activity.errorView.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        if (configparam != null && configparam.isSuccess()) {
            activity.bindRefundReasons(configparam);
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        activity.loadingView.showClickableImage(R.mipmap.location_fail, activity.getResources().getString(R.string.setting_active_no_network));
    }

    @Override
    public void a() {
    }
}
