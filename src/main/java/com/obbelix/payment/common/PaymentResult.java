/*
 * Pairs a message with a PaymentResultStatus; both are fixed at construction, and only the status
 * has a getter.
 */
package com.obbelix.payment.common;

public class PaymentResult {
    private String message;

    private PaymentResultStatus status;

    public PaymentResult(String msg, PaymentResultStatus status) {
        this.message = msg;
        this.status = status;
    }

    public PaymentResultStatus getStatus() {
        return status;
    }
}
