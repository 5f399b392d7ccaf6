/*
 * Routes the payment-order reply to the PayCallback given at construction, which may be null. A
 * successful reply with status code 0 goes to onPaySuccess; anything else goes to onPayFailure.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.LivePayment;
import com.obbelix.util.Logger;

class SubmitOrderPaymentCallback implements com.android.volley.n.a<LivePayment> {

    final SubmitOrderActivity activity;
    final SubmitOrderActivity.PayCallback callback;

    SubmitOrderPaymentCallback(SubmitOrderActivity activity, SubmitOrderActivity.PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(LivePayment paramLivePayment) {
        if (paramLivePayment.isSuccess()) {
            // A successful reply with a non-zero status code shows its message as a short toast
            // before it is treated as a failure. An unsuccessful reply goes to failure with no
            // toast.
            if (paramLivePayment.getStatusCode() == 0) {
                if (callback != null) {
                    callback.onPaySuccess(paramLivePayment);
                }
                return;
            }
            Toast.makeText(activity, paramLivePayment.getMsg(), 0).show();
        }
        if (callback != null) {
            callback.onPayFailure(paramLivePayment);
        }
        // Both failure paths log the reply's message under the pay tag.
        Logger.debug("pay", "startAliAppPay: resp msg = " + paramLivePayment.getMsg());
    }

    @Override
    public void a(VolleyError paramVolleyError) {

    }

    @Override
    public void a() {

    }
}
