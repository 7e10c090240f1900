package com.ucweb.union.ads.common.log.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a log: its values as a JSON object
 */
public class LogRecord {
    /* written and closed for upload at once */
    public boolean immediate;

    private final JSONObject values = new JSONObject();

    public final void put(final String key, final String value) {
        try {
            values.put(key, value);
        } catch (final JSONException ignored) {
            // a null key is not logged
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
