/*
 * Immutable code-and-message pair for server results, with SUCCESS as the shared instance for code
 * 0.
 */
package com.ucweb.union.ads.common.result;

public final class ResultCode {
    public static final ResultCode SUCCESS            = new ResultCode( 0,"success");

    public final int code;
    public final String message;

    static {
        new ResultCode(1000,"invalid post body");
        new ResultCode(1001,"invalid sign info");
        new ResultCode(1002,"invalid request param");
        new ResultCode(1003,"pub not exists");
        new ResultCode(2000,"server internal error");
    }

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Equality looks only at code, so two instances with different messages but the same code are
     * equal.
     */
    @Override
    public final boolean equals(Object o) {
        return o instanceof ResultCode && ((ResultCode) o).code == code;
    }
}
