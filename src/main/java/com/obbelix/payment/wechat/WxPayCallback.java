/*
 * Handles the prepay reply for the WxPayHandler it was built with. A successful PaymentResponse
 * has its pay string parsed as JSON and passed to that handler's sendPayReq, which starts the
 * WeChat payment. Every other outcome is only logged or printed.
 */
package com.obbelix.payment.wechat;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.payment.common.PaymentResponse;
import com.obbelix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class WxPayCallback implements n.a<PaymentResponse> {

    final WxPayHandler handler;

    WxPayCallback(WxPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a(PaymentResponse resp) {
        // A null or unsuccessful response only reaches the log, so no payment starts and the
        // handler's listener is not called.
        if (resp != null) {
            if (resp.isSuccess()) {
                String payStr = resp.getPayStr();
                Logger.debug("pay", "startWxAppPay: payStr = " + payStr);
                try {
                    JSONObject json = new JSONObject(payStr);
                    handler.sendPayReq(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("pay", "startWxAppPay: resp msg = " + resp.getMsg());
            }

        }
    }

    /**
     * Both remaining callbacks have empty bodies.
     */
    @Override
    public void a(VolleyError volleyError) {

    }

    @Override
    public void a() {

    }
}
