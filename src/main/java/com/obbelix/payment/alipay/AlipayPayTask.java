/*
 * Runs the Alipay SDK pay call on a background thread and hands the result back to the owning
 * PaymentRequestHandler on the UI thread. doInBackground wraps the SDK result string in
 * PaymentParams, and onPostExecute forwards it to owner.notifyListener.
 */
package com.obbelix.payment.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.obbelix.payment.common.PaymentParams;

class AlipayPayTask extends AsyncTask<String, String, PaymentParams> {

    final PaymentRequestHandler owner;

    AlipayPayTask(PaymentRequestHandler owner) {
        this.owner = owner;
    }

    @Override
    protected PaymentParams doInBackground(String... orderInfo) {
        return doPay(orderInfo);
    }

    @Override
    protected void onPostExecute(PaymentParams params) {
        notifyResult(params);
    }

    protected PaymentParams doPay(String... orderInfo) {
        PaymentParams params = new PaymentParams();
        // PayTask needs an Activity, so the owner's context must be one or this cast throws
        // ClassCastException.
        PayTask payTask = new PayTask((Activity) owner.context);
        // Only the first argument, the signed order string, is used. The SDK pay call blocks until
        // the payment finishes, which is why it runs in doInBackground.
        String result = payTask.pay(orderInfo[0]);
        params.setOrder(result);

        return params;
    }

    protected void notifyResult(PaymentParams params) {
        owner.notifyListener(params);
    }

}
