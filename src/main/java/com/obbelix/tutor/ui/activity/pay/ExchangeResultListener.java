/*
 * Handles the redemption reply for GiftCardExchangeActivity. Success shows the message as a toast
 * and finishes the activity. A failed reply keeps the screen open, makes hintText visible and
 * writes the message into it.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

class ExchangeResultListener implements com.android.volley.n.a<BBObject> {
    final GiftCardExchangeActivity activity;

    ExchangeResultListener(GiftCardExchangeActivity giftcardexchangeactivity) {
        activity = giftcardexchangeactivity;
    }

    @Override
    public void a(BBObject bbobject) {
        if (bbobject != null) {
            if (bbobject.isSuccess()) {
                AppUtils.showToast(activity.getApplicationContext(), bbobject.getMsg());
                activity.finish();
            } else {
                activity.hintText.setVisibility(View.VISIBLE);
                activity.hintText.setText(bbobject.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        // A network error only shows a toast; hintText keeps whatever it showed before.
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
    }

    @Override
    public void a() {
    }
}
