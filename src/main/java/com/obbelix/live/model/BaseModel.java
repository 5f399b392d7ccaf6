/*
 * Base response model that holds a status code and an error message, and judges success from the
 * code.
 */
package com.obbelix.live.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 7980806036380987323L;

    /**
     * Defaults to -1, so isSuccess() returns false for a response whose code is never set.
     */
    private int code = -1;

    private String errorMsg;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // Codes 0 and 10 both count as success, and any other code fails.
        return code == 0 || code == 10;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
