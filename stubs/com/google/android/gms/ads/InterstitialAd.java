/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() { };
    private boolean loaded;

    public InterstitialAd(final Context context) {
        this.context = context;
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(final AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        AdRequest.answer(context, adUnitId, adListener, AdRequest.FILLED.contains(adUnitId) ? new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        } : null);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the ad, which the user closes
     */
    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
