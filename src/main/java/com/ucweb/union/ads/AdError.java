/*
 * The fixed errors the SDK reports, with codes 1000 to 1003. toString joins the code and the
 * message, so NO_FILL prints as "1001 No fill".
 */
package com.ucweb.union.ads;

public final class AdError {
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network error");
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError INTERNAL_ERROR = new AdError(1002, "Internal error");
    public static final AdError ADAPTER_NOT_FOUND = new AdError(1003, "Adapter not found");

    public final int code;
    public final String message;

    public AdError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final String toString() {
        return code + " " + message;
    }
}
