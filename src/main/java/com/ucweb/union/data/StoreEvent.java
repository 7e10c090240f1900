package com.ucweb.union.data;

/**
 * What a store did: -100 opened, -101 written and closed for upload, -102 written, flushed later
 */
public final class StoreEvent {
    public final Object source;
    public final int code;

    public StoreEvent(final Object source, final int code) {
        this.source = source;
        this.code = code;
    }
}
