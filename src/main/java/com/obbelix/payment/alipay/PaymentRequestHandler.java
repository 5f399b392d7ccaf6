/*
 * Submits a payment order to the server, then starts Alipay with the sign string that comes back.
 * pay only stores the request. doPay builds the form parameters and queues a BBRequest on the
 * shared ImageManager. On success, OrderCallback calls payWithAlipay, which runs a fresh
 * AlipayPayTask.
 */
package com.obbelix.payment.alipay;

import android.content.Context;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.payment.common.PaymentHandler;
import com.obbelix.payment.common.PaymentRequest;
import com.obbelix.payment.common.PaymentResponse;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestHandler extends PaymentHandler {

    public PaymentRequestHandler(Context context) {
        super(context);
    }


    @Override
    public void pay(PaymentRequest request) {
        // Only records the request in the inherited field. No network call happens until doPay.
        this.request = request;
    }

    @Override
    public void doPay(PaymentRequest request) {
        submitOrder(request);
    }

    private void submitOrder(PaymentRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsNo", request.goodsNo);
        params.put("payType", request.payType);
        params.put("source", request.source);
        int ticketId = request.ticketId;
        // ticketId is sent only when positive, so 0 or a negative value means no ticket is
        // applied.
        if (ticketId > 0) {
            params.put("ticketId", ticketId + "");
        }

        // The endpoint comes from UploadHelper by id. The response is parsed as PaymentResponse
        // and handed to an OrderCallback owned by this handler.
        BBRequest obbelixRequest = new BBRequest(UploadHelper.getUploadUrl("1000103"), params,
                PaymentResponse.class, new OrderCallback(this));
        ImageManager.getDefaultInstance().addRequest(obbelixRequest);
    }

    void payWithAlipay(String signStr) {
        // A new task for each call, since an AsyncTask instance can be executed only once.
        new AlipayPayTask(this).execute(signStr);
    }
}
