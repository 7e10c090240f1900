/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAppInstallAdView extends FrameLayout {
    private View iconView;
    private View imageView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(final Context context) {
        super(context);
    }

    public void setIconView(final View view) {
        iconView = view;
    }

    public void setImageView(final View view) {
        imageView = view;
    }

    public void setHeadlineView(final View view) {
        headlineView = view;
    }

    public void setBodyView(final View view) {
        bodyView = view;
    }

    public void setCallToActionView(final View view) {
        callToActionView = view;
    }

    /**
     * The ad that the views show
     */
    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
    }

    /**
     * Ends the view: it forgets its ad
     */
    public void destroy() {
        nativeAd = null;
    }
}
