/*
 * Runs a WeChat app payment in two steps. pay only stores the request; the inherited submit then
 * calls doPay, which queues a form request on the shared ImageManager with a WxPayCallback. The
 * form carries goods, pay type, source and an optional ticket. That callback hands the returned
 * JSON back to sendPayReq. sendPayReq copies the prepay fields into a PayReq, signs them with an
 * MD5 over the fields and a configured key, registers the app id and sends the request through the
 * WeChat API.
 */
package com.obbelix.payment.wechat;

import android.content.Context;

import com.au.calnovan.MD5Checksum;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.payment.common.PaymentHandler;
import com.obbelix.payment.common.PaymentRequest;
import com.obbelix.payment.common.PaymentResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPayHandler extends PaymentHandler {
    /**
     * Created without an app id; the id from the server reply is registered just before each send.
     */
    private final IWXAPI wxApi;

    public WxPayHandler(Context c) {
        super(c);
        wxApi = WXAPIFactory.createWXAPI(c, null);
    }

    @Override
    public void doPay(PaymentRequest request) {
        requestPrepay(request);

    }

    private void requestPrepay(PaymentRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsNo", request.goodsNo);
        params.put("payType", request.payType);
        params.put("source", request.source);
        int ticketId = request.ticketId;
        // Zero or a negative id means no ticket, so the key is left out of the form rather than
        // sent as 0.
        if (ticketId > 0) {
            params.put("ticketId", "" + ticketId);
        }
        // The callback is given this handler so a successful reply can come back to sendPayReq.
        BBRequest httpReq = new BBRequest(
                UploadHelper.getUploadUrl("1000103"),
                params,
                PaymentResponse.class,
                new WxPayCallback(this)
        );
        ImageManager.getDefaultInstance().addRequest(httpReq);
    }

    @Override
    public void pay(PaymentRequest request) {
        // Nothing is sent here; a later submit call is what starts the prepay request for this
        // stored request.
        this.request = request;
    }

    // MD5 over "name=value&" pairs followed by "key=<k>"
    public static String buildSign(List<NameValuePair> params, String k) {
        // Pairs are joined in the caller's list order with no sorting. For example, [(a,1),(b,2)]
        // with key K hashes "a=1&b=2&key=K".
        StringBuilder signBuilder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            signBuilder.append(params.get(i).getName());
            signBuilder.append('=');
            // A null value is appended as the text "null".
            signBuilder.append(params.get(i).getValue());
            signBuilder.append('&');
        }

        signBuilder.append("key=").append(k);

        String sign = null;
        try {
            // getBytes uses the platform default charset. Any exception from hashing is swallowed,
            // and the method then returns null.
            sign = MD5Checksum.getMD5Checksum(signBuilder.toString().getBytes());
        } catch (Exception e) {
        }

        return sign;

    }

    private PayReq buildPayReq(JSONObject json) {
        PayReq req = new PayReq();
        // A missing key throws at that field, so it and every later field stay null while the
        // earlier ones are kept; signing still goes ahead.
        try {
            req.appId = json.getString("appId");
            req.partnerId = json.getString("partnerId");
            req.prepayId = json.getString("prepayId");
            req.packageValue = json.getString("packageValue");
            req.nonceStr = json.getString("nonceStr");
            req.timeStamp = json.getString("timeStamp");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These names are lowercase and in ascending order, unlike the camel-case JSON keys.
        // Because buildSign keeps list order, moving a line changes the signed string.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // The signing key comes from configuration under "2000010", not from the server reply.
        req.sign = buildSign(signParams, UploadHelper.getConfigValue("2000010"));
        return req;
    }

    /**
     * The app id is registered right before sending because the API object was built without one.
     */
    void sendPayReq(JSONObject json) {
        PayReq req = buildPayReq(json);
        wxApi.registerApp(req.appId);
        wxApi.sendReq(req);
    }
}
