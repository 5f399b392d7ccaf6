/*
 * Builds a signed upload token in the form "accessKey:sign:policy". A JSON policy with scope,
 * callbackUrl, callbackBody and deadline is base64 encoded with URL-safe characters and signed
 * with HMAC-SHA1 using secretKey, then the parts are joined. On any exception the trace is printed
 * and an empty token is returned.
 */
package com.qiniu.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QNUtil {

    public static String getToken(long deadline, String callbackBody, String callbackUrl, String scope, String secretKey, String accessKey) {
        StringBuffer sb = new StringBuffer();
        try {
            StringBuffer builder = new StringBuffer();
            builder.append("{");
            // Values are inserted without JSON escaping, so they must not contain quotes or
            // backslashes. A null scope becomes the text null, while null callback fields become
            // empty strings.
            builder.append("\"scope\":\"").append(scope).append("\"");
            builder.append(",\"callbackUrl\":\"").append(callbackUrl == null ? "" : callbackUrl).append("\"");
            builder.append(",\"callbackBody\":\"").append(callbackBody == null ? "" : callbackBody).append("\"");
            builder.append(",\"deadline\":").append(deadline);
            builder.append("}");
            String str = builder.toString();
            String encodedPutRet = Base64.encodeToString(new String(str).getBytes(),
                    Base64.DEFAULT);
            // Base64.DEFAULT wraps lines and ends with a newline, so newlines are stripped, and /
            // and + become _ and -. The signature is computed over this cleaned string.
            encodedPutRet = encodedPutRet.replaceAll("/", "_").replaceAll("\\+", "-").replaceAll(" ", "").replaceAll("\n", "");
            String sign = Base64.encodeToString(getHmacSHA1(encodedPutRet, secretKey),
                    Base64.NO_WRAP);
            sb.append(accessKey).append(":").append(sign).append(":")
                    .append(encodedPutRet);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String uploaderToken = sb.toString();
        // The signature was encoded with the standard alphabet, so this pass makes it URL-safe
        // too.
        uploaderToken = uploaderToken.replaceAll("/", "_");
        uploaderToken = uploaderToken.replaceAll("\\+", "-");
        uploaderToken = uploaderToken.replaceAll(" ", "");
        uploaderToken = uploaderToken.replaceAll("\n", "");
        return uploaderToken;
    }

    private static byte[] getHmacSHA1(String paramString1, String key)
            throws NoSuchAlgorithmException, UnsupportedEncodingException,
            InvalidKeyException {

        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"),
                mac.getAlgorithm());
        mac.init(secret);
        // The input is base64 text, so the default charset gives the same bytes as UTF-8.
        return mac.doFinal(paramString1.getBytes());
    }

}
