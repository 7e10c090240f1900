/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    private AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
