/*
 * Wraps one advertiser object from the stored mediation list; isActive is true only when its
 * integer "state" equals 1.
 */
package com.ucweb.union.ads.mediation.setting.store;

import com.ucweb.union.data.json.JsonData;

import org.json.JSONObject;

public final class AdvertiserConfig extends JsonData {
    public AdvertiserConfig(final JSONObject data) {
        super(data);
    }

    public final boolean isActive() {
        return getInt("state") == AdvertiserConfig.STATE_ACTIVE;
    }

    public static final byte STATE_ACTIVE = 1;
}
