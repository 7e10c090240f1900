package com.ucweb.union.ads.common.device;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ucweb.union.ads.AppContextHolder;

/**
 * The device's advertising id, from Google Play services; off the main thread only
 */
public final class AdvertisingIdHelper {
    private AdvertisingIdHelper() { }

    public static String getAdvertisingId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.context).getId();
    }
}
