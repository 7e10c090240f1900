/*
 * Base of a loaded union ad: it keeps its placement config and an AdListener that turns the ad's
 * own event names into calls on the caller's UnionAdCallback, with a destroyed ad reported as
 * onClosed. show does nothing but call onShow.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;

/**
 * A union ad of a placement; what happens to it is told to its callback
 */
public abstract class UnionLoadedAd implements UnionAd {
    public final AdvertiserConfig config;
    public final AdListener adListener;

    public UnionLoadedAd(final UnionAdCallback callback, final AdvertiserConfig config) {
        this.config = config;
        this.adListener = new AdListener(callback);
    }

    public void show() {
        onShow();
    }

    /**
     * Its constructor is package-private, so only code in this package can make one; each
     * UnionLoadedAd binds its own listener to the callback it was given.
     */
    public static final class AdListener {
        private final UnionAdCallback callback;

        AdListener(final UnionAdCallback callback) {
            this.callback = callback;
        }

        public final void onAdLoaded(final UnionLoadedAd ad) {
            callback.onLoaded(ad);
        }

        public final void onAdError(final AdError error) {
            callback.onError(error);
        }

        public final void onAdShown() {
            callback.onShow();
        }

        public final void onAdClicked() {
            callback.onClicked();
        }

        public final void onAdDestroyed() {
            callback.onClosed();
        }
    }
}
