/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.HashMap;
import java.util.Map;

public final class AdLoader {
    /* the native ad of each ad unit that has one: a test's own call fills them */
    public static final Map<String, NativeAppInstallAd> FILLED = new HashMap<>();

    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(final Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        adListener = builder.adListener;
    }

    public void loadAd(final AdRequest request) {
        final NativeAppInstallAd ad = appInstallListener != null ? FILLED.get(adUnitId) : null;
        AdRequest.answer(context, adUnitId, adListener, ad == null ? null : new Runnable() {
            @Override
            public void run() {
                appInstallListener.onAppInstallAdLoaded(ad);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener = new AdListener() { };

        public Builder(final Context context, final String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(final NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(final AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
