/*
 * Reads and writes strings and longs in the named shared preferences, fetching the preferences on
 * each call.
 */
package com.ucweb.union.data;

public class KeyValueStore extends BasePreferences {
    protected KeyValueStore(final String name) {
        super(name);
    }

    public final String getString(final String key, final String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * A missing key reads as 0.
     */
    public final long getLong(final String key) {
        return getPreferences().getLong(key, 0);
    }

    public final void putString(final String key, final String value) {
        // apply updates memory at once and writes to disk in the background, so the caller does
        // not wait on I/O.
        getPreferences().edit().putString(key, value).apply();
    }

    public final void putLong(final String key, final long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
