/*
 * Refreshes PayMainActivity's card status from a ScoreAndSecBean reply. On success, the reply's
 * free days and seconds go to refreshCardStatus and five of its values are cached in AppSettings
 * counters. A failed reply or a VolleyError shows a toast and rebuilds the status from the cached
 * counters.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.live.model.ScoreAndSecBean;
import com.obbelix.util.AppUtils;

class PayCardListener implements com.android.volley.n.a<BBObject> {
    final PayMainActivity activity;

    PayCardListener(PayMainActivity paymainactivity) {
        activity = paymainactivity;
    }

    @Override
    public void a(BBObject bbobject) {
        // A null reply changes neither the cache nor the displayed status.
        if (bbobject != null) {
            if (bbobject.isSuccess()) {
                // Every successful reply is assumed to be a ScoreAndSecBean; any other BBObject
                // subtype throws ClassCastException here.
                ScoreAndSecBean scoreandsecbean = (ScoreAndSecBean) bbobject;
                // Counters seven and nine hold the pCard status and days, which refreshCardStatus
                // doesn't receive as arguments.
                AppSettings.setCounterSeven(scoreandsecbean.getpCardStatus());
                AppSettings.setCounterNine(scoreandsecbean.getpCardDays());
                // refreshCardStatus takes free days first and seconds second, the same order as
                // the fallback calls below.
                activity.refreshCardStatus(scoreandsecbean.getFreeDays(), scoreandsecbean.getSecNum());
                AppSettings.setCounterTwo(scoreandsecbean.getSecNum());
                AppSettings.setCounterSix(scoreandsecbean.getIsOverflow());
                AppSettings.setCounterFour(scoreandsecbean.getFreeDays());
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), bbobject.getMsg());
                // On a failed reply or a network error, the status is rebuilt from the cached free
                // days and lesson time (counters five and three).
                activity.refreshCardStatus(AppSettings.getCounterFive(), AppSettings.getCounterThree());
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
        activity.refreshCardStatus(AppSettings.getCounterFive(), AppSettings.getCounterThree());
    }

    @Override
    public void a() {
    }
}
