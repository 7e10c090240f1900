/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    /**
     * Concrete here and without getDrawable(); AdMob's Image is abstract.
     */
    public static class Image {
        private final Uri uri;
        private final double scale;

        public Image(final Uri uri, final double scale) {
            this.uri = uri;
            this.scale = scale;
        }

        public Uri getUri() {
            return uri;
        }

        public double getScale() {
            return scale;
        }
    }
}
