package com.ucweb.union.data.json;

import org.json.JSONObject;

/**
 * Settings read from a JSON object
 */
public class JsonData {
    private final JSONObject data;

    public JsonData(final JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    public final String getString(final String key) {
        return data.optString(key, null);
    }

    public final int getInt(final String key) {
        return data.optInt(key);
    }

    /**
     * A number of milliseconds, such as a delay
     */
    public final long getNumber(final String key) {
        return data.optLong(key);
    }

    public final Object get(final String key) {
        return data.opt(key);
    }
}
