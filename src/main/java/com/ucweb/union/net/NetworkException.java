package com.ucweb.union.net;

/**
 * A failed request, with the transport's error code
 */
public final class NetworkException extends Exception {
    public final int code;

    public NetworkException(final int code, final Throwable cause) {
        super("Network error " + code, cause);
        this.code = code;
    }
}
