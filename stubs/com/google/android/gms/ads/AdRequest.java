/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /* the banner and interstitial ad units that have an ad: a test's own call fills them */
    public static final Set<String> FILLED = new HashSet<>();

    private AdRequest() { }

    /**
     * Answers a load on the main thread: loaded, or the error of why not
     */
    static void answer(final Context context, final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                } else if (adUnitId == null) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else if (onLoaded == null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    onLoaded.run();
                }
            }
        });
    }

    public static final class Builder {
        public Builder addTestDevice(final String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
