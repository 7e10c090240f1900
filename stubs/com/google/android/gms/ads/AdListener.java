/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
