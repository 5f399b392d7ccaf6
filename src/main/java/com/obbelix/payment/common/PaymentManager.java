/*
 * Chooses a PaymentHandler from a pay type string once, at construction, and forwards pay and
 * submit to it. Callers call pay with the request first, because submit sends whatever request the
 * handler has stored. The Alipay handler is given an AlipayResultHandler as its listener, while
 * the WeChat handler gets none.
 */
package com.obbelix.payment.common;

import android.content.Context;
import android.text.TextUtils;

import com.obbelix.payment.alipay.AlipayResultHandler;
import com.obbelix.payment.alipay.PaymentRequestHandler;
import com.obbelix.payment.wechat.WxPayHandler;

public class PaymentManager implements PaymentChannel {

    private PaymentHandler handler;

    private Context context;

    public PaymentManager(Context c, String payType) {
        this.context = c;
        initHandler(payType);
    }

    private void initHandler(String payType) {
        // TextUtils.equals accepts a null payType. Only the exact lowercase strings "alipay" and
        // "wechat" create a handler.
        if (TextUtils.equals(payType, "alipay")) {
            handler = new PaymentRequestHandler(context);
            // setListener is protected, but PaymentManager can call it because it is in the same
            // package as PaymentHandler.
            handler.setListener(new AlipayResultHandler());
        } else if (TextUtils.equals(payType, "wechat")) {
            handler = new WxPayHandler(context);

        }
    }

    public void submit() {
        handler.submit();
    }

    @Override
    public void pay(PaymentRequest request) {
        handler.pay(request);
    }


}
