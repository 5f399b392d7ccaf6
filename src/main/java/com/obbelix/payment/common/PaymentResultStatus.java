/*
 * The three outcomes a payment can end in: success, failure or cancellation.
 */
package com.obbelix.payment.common;

public enum PaymentResultStatus {
    SUCCESS, FAILED, CANCELLED;
}
