/*
 * Stand-in for Google Play services' advertising-id client (the service is not on this host):
 * the id is a random UUID made once per device and kept, as the service does.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() { }

    public static synchronized Info getAdvertisingIdInfo(final Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("The advertising id is not read on the main thread");
        }
        final SharedPreferences prefs = context.getSharedPreferences("google_ads_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    /**
     * This Info lacks isLimitAdTrackingEnabled(), which Play services' Info has.
     */
    public static final class Info {
        private final String id;

        Info(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
