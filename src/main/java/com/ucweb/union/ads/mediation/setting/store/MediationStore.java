/*
 * Key-value store named "MediationD" plus the environment suffix. SettingRequest saves each
 * placement's advertisers JSON array under the bare placement id, and getAdvertisers turns that
 * text back into AdvertiserConfig objects.
 */
package com.ucweb.union.ads.mediation.setting.store;

import com.ucweb.union.base.app.AppEnv;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.data.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MediationStore extends KeyValueStore {

    protected MediationStore() {
        super("MediationD" + AppEnv.storeSuffix());
    }

    //========================================================
    // Advertiser
    //========================================================

    public final List<AdvertiserConfig> getAdvertisers(final String placementId) {
        final String data = getString(placementId, null);
        // A missing or empty value, unparsable text and an empty array all give null rather than
        // an empty list, so callers must check for null.
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        final JSONArray advertisersArray;
        try {
            advertisersArray = new JSONArray(data);
        } catch (final JSONException e) {
            return null;
        }

        if (advertisersArray == null || advertisersArray.length() == 0) {
            return null;
        }

        final List<AdvertiserConfig> ret = new ArrayList<>(advertisersArray.length());
        for (int index = 0, size = advertisersArray.length(); index < size; index++) {
            // optJSONObject gives null for an element that is not an object, so such an entry
            // wraps null.
            ret.add(new AdvertiserConfig(advertisersArray.optJSONObject(index)));
        }
        return ret;
    }
}
