/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not to be had here: only the members
 * the AdMob adapter calls. A load answers no fill (no network: network error) unless a test has filled
 * the ad unit (AdRequest.FILLED, AdLoader.FILLED); a shown ad opens and closes.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final Image icon;
    private final List<Image> images;
    private final Double starRating;
    private final CharSequence price;

    public NativeAppInstallAd(final CharSequence headline, final CharSequence body, final CharSequence callToAction,
                              final Image icon, final List<Image> images, final Double starRating, final CharSequence price) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
        this.starRating = starRating;
        this.price = price;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Double getStarRating() {
        return starRating;
    }

    public CharSequence getPrice() {
        return price;
    }
}
