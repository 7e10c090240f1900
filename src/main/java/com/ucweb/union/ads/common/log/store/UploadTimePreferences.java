package com.ucweb.union.ads.common.log.store;

import com.ucweb.union.ads.common.prefs.AppPreferences;

/**
 * The last upload time of each channel key
 */
public class UploadTimePreferences extends AppPreferences {
    protected UploadTimePreferences() {
    }

    public final void saveTime(final String key, final long time) {
        getPreferences().edit().putLong(key, time).apply();
    }
}
