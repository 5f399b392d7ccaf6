/*
 * Receives Alipay payment parameters and maps the SDK result status to success, cancelled or
 * failed. It then posts a PaymentResult tagged alipay on the default EventBus for any subscriber
 * to pick up.
 */
package com.obbelix.payment.alipay;

import android.text.TextUtils;
import android.util.Log;

import com.obbelix.payment.common.PaymentListener;
import com.obbelix.payment.common.PaymentParams;
import com.obbelix.payment.common.PaymentResult;
import com.obbelix.payment.common.PaymentResultStatus;

import org.greenrobot.eventbus.EventBus;

public class AlipayResultHandler implements PaymentListener {

    private static final String TAG = AlipayResultHandler.class.getSimpleName();

    @Override
    public void onResult(PaymentParams params) {
        handlePaymentResult(params);
    }

    private void handlePaymentResult(PaymentParams params) {
        // params.order must not be null, or this line throws NullPointerException.
        String resultStatus = params.order.getResultStatus();
        Log.d(TAG, "Alipay Result Status: " + resultStatus);

        PaymentResultStatus status;

        // TextUtils.equals is null-safe, so a null or unknown status matches no code and ends as
        // FAILED. Both 9000 and 8000 map to SUCCESS.
        if (TextUtils.equals(resultStatus, "9000")) {
            status = PaymentResultStatus.SUCCESS;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            //支付结果确认中
            status = PaymentResultStatus.SUCCESS;
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // 支付被取消
            status = PaymentResultStatus.CANCELLED;
        } else {
            status = PaymentResultStatus.FAILED;
        }

        PaymentResult paymentResult = new PaymentResult("alipay", status);

        // Posted on the default bus, not returned, so the result reaches only registered
        // subscribers.
        EventBus.getDefault().post(paymentResult);
    }
}
