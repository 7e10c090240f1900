/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() { };

    public AdView(final Context context) {
        super(context);
    }

    public void setAdSize(final AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(final AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * With no ad size the load asks for a null unit, and only load and failure reach the listener.
     * AdMob's AdView throws when size or unit id are unset.
     */
    public void loadAd(final AdRequest request) {
        AdRequest.answer(getContext(), adSize == null ? null : adUnitId, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        adListener.onAdFailedToLoad(errorCode);
                    }
                }, AdRequest.FILLED.contains(adUnitId) ? new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdLoaded();
                    }
                } : null);
    }

    /**
     * Ends the view: what its loads answer later is heard by no listener
     */
    public void destroy() {
        adListener = new AdListener() { };
    }
}
