package com.obbelix.bangbang.share.exception;

/**
 * QQ client not installed exception.
 */
public class QQClientNotExistException extends RuntimeException {

    /**
     * default serial version UID.
     */
    private static final long serialVersionUID = 4379466391630438907L;

}
