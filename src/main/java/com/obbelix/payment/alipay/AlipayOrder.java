/*
 * Splits the result on semicolons and keeps the text between the braces of the resultStatus part;
 * "resultStatus={42}" gives "42".
 */
package com.obbelix.payment.alipay;

/**
 * The Alipay SDK's result string, "resultStatus={..};memo={..};result={..}", read for its status.
 */
public class AlipayOrder {

    private String resultStatus;

    public AlipayOrder(String sdkResult) {
        for (String part : sdkResult.split(";")) {
            // Parts without the prefix or the closing brace are ignored, so the status stays null
            // when none match.
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
