package com.obbelix.bangbang.share.exception;

/**
 * WeChat not installed exception.
 */
public class WechatClientNotExistException extends RuntimeException {

    /**
     * default serial version UID.
     */
    private static final long serialVersionUID = -2118142734327333997L;

}
