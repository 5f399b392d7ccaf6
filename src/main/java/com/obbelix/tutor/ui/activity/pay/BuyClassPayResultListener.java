/*
 * Reacts to a ScoreAndSecBean reply for BuyClassPayResultActivity. A successful reply caches its
 * seconds and free-days values in AppSettings, and when the activity's goodsStatus is 0 it also
 * passes the seconds to showDuration for the held TextView. A failed reply or a VolleyError shows
 * its message as a toast before the cached fallback is used.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.live.model.ScoreAndSecBean;
import com.obbelix.util.AppUtils;

class BuyClassPayResultListener implements com.android.volley.n.a<BBObject> {
    final BuyClassPayResultActivity activity;

    final TextView timeView;

    BuyClassPayResultListener(BuyClassPayResultActivity buyclasspayresultactivity, TextView textview) {
        activity = buyclasspayresultactivity;
        timeView = textview;
    }

    @Override
    public void a(BBObject bbobject) {
        // A null reply is ignored: no toast is shown, no duration is set and nothing is written to
        // the cache.
        if (bbobject != null) {
            if (bbobject.isSuccess()) {
                // The cast assumes every successful reply given to this listener is a
                // ScoreAndSecBean; any other BBObject subtype throws ClassCastException here.
                ScoreAndSecBean scoreandsecbean = (ScoreAndSecBean) bbobject;
                if (activity.goodsStatus == 0) {
                    activity.showDuration(scoreandsecbean.getSecNum(), timeView);
                }
                // Counters two and four are written whatever goodsStatus is, so the cache is
                // refreshed even when nothing is displayed.
                AppSettings.setCounterTwo(scoreandsecbean.getSecNum());
                AppSettings.setCounterFour(scoreandsecbean.getFreeDays());
            } else {
                // On a failed reply or a network error, the cached counter three is shown instead,
                // like the reply's duration only when goodsStatus is 0.
                AppUtils.showToast(activity.getApplicationContext(), bbobject.getMsg());
                if (activity.goodsStatus == 0) {
                    activity.showDuration(AppSettings.getCounterThree(), timeView);
                }
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
        if (activity.goodsStatus == 0) {
            activity.showDuration(AppSettings.getCounterThree(), timeView);
        }
    }

    @Override
    public void a() {
    }
}
