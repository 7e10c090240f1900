/*
 * Parses a server answer into its result code and message, plus its data object.
 */
package com.ucweb.union.base.parse;

import android.util.Pair;

import com.ucweb.union.ads.common.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server answer: {"code": n, "message": "...", "data": {...}}
 */
public class JsonParser {
    public Pair<ResultCode, JSONObject> parse(final String json) throws JSONException {
        final JSONObject answer = new JSONObject(json);
        // A missing or non-integer code throws JSONException; a missing message becomes "" and a
        // missing data object null.
        final ResultCode code = new ResultCode(answer.getInt("code"), answer.optString("message"));
        return Pair.create(code, answer.optJSONObject("data"));
    }
}
