/*
 * Single-method listener through which ad lookups deliver a usable URL.
 */
package com.obbelix.tutor.common;

public interface UrlCallback {

    /**
     * 返回URL
     */
    void onUrl(String url);
}
