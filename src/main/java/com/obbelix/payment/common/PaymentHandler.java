/*
 * Base class for one payment channel. A subclass stores the request when pay is called, and a
 * later submit runs doPay on that stored request. An optional listener can be told of results
 * through notifyListener.
 */
package com.obbelix.payment.common;

import android.content.Context;

public abstract class PaymentHandler implements PaymentChannel {


    /**
     * Subclasses set this in pay. submit passes whatever is stored here, which is null if pay was
     * never called.
     */
    protected PaymentRequest request;
    private PaymentListener listener;

    public Context context;

    public PaymentHandler(Context context) {
        this.context = context;
    }

    protected void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public void notifyListener(PaymentParams params) {
        // The listener is optional; with none set, the result is dropped without any error.
        if (listener != null) {
            listener.onResult(params);
        }
    }

    public void submit() {
        doPay(request);

    }

    public abstract void doPay(PaymentRequest request);


}
