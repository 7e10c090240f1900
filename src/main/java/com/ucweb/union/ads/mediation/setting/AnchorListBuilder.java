/*
 * Serializes a list of name/anchor string pairs into a JSON array of objects with "name" and
 * "anchor" keys. SettingRequest creates one, adds pairs straight into mPairs, then calls toJson()
 * once to build its "configs" field.
 */
package com.ucweb.union.ads.mediation.setting;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorListBuilder {
    private AnchorListBuilder() { }

    public static AnchorListBuilder create() {
        return new AnchorListBuilder();
    }

    public final JSONArray toJson() {
        final JSONArray array = new JSONArray();
        for (final Pair<String, String> pair : mPairs) {
            final JSONObject aObj = new JSONObject();
            try {
                aObj.put("name", pair.first);
                aObj.put("anchor", pair.second);
            } catch (final JSONException e) {
                // A pair whose put fails is left out, so the array can be shorter than mPairs.
                continue;
            }
            array.put(aObj);
        }
        return array;
    }

    final List<Pair<String, String>> mPairs = new ArrayList<>();
}
