/*
 * Stores ad values of any type by int key and reads them back typed, with a default.
 */
package com.ucweb.union.base.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad values under numeric keys
 */
public class AdAssetMap {
    private final Map<Integer, Object> values = new HashMap<>();

    public final void put(final int key, final Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(final int key, final T defaultValue) {
        final Object value = values.get(key);
        // The cast is unchecked, so a value of another type fails with ClassCastException where
        // the caller uses it; a missing key or null value gives the default.
        return value != null ? (T) value : defaultValue;
    }

    public static String getString(final AdAssetMap map, final int key, final String defaultValue) {
        return map != null ? map.<String>get(key, defaultValue) : defaultValue;
    }
}
