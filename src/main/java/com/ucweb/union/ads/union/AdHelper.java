package com.ucweb.union.ads.union;

import com.ucweb.union.ads.union.classic.ClassicAd;

/**
 * Holds the ad it helps
 */
public final class AdHelper {
    public final ClassicAd ad;

    public AdHelper(final ClassicAd ad) {
        this.ad = ad;
    }
}
