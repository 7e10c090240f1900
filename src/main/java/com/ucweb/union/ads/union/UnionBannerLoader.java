/*
 * Loads a banner ad and shows its view in a FrameLayout owned by the loader. The constructor wraps
 * the caller's callback so that a load first puts the ad's view into the container and then
 * forwards the event, while every other event passes straight through. The task's onAds builds a
 * ClassicAd on that wrapper, parses the ads array into it and reports it loaded; task errors go to
 * the caller's callback directly.
 */
package com.ucweb.union.ads.union;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.classic.ClassicAd;

import org.json.JSONArray;

/**
 * Loads a union banner into its container
 */
public final class UnionBannerLoader {
    /**
     * Built from AppContextHolder.context when the loader is made, and kept as the same object
     * across loads.
     */
    public final ViewGroup container = new FrameLayout(AppContextHolder.context);
    public final UnionAdTask task;
    public ClassicAd ad;

    public UnionBannerLoader(final AdvertiserConfig config, final UnionAdCallback callback) {
        final UnionAdCallback shownInContainer = new UnionAdCallback() {
            @Override
            public void onLoaded(final UnionLoadedAd loaded) {
                // ad is assigned in onAds before parseAdData and onLoaded run, so a load reported
                // during those calls finds it set.
                final View view = ad.getView();
                if (view != null) {
                    // Removing first makes a reload replace the old view, and lets the same view
                    // be added again, since addView rejects a view that already has a parent. A
                    // null view leaves the container as it was, yet the load is still forwarded.
                    container.removeAllViews();
                    container.addView(view);
                }
                callback.onLoaded(loaded);
            }

            @Override
            public void onClosed() {
                callback.onClosed();
            }

            @Override
            public void onError(final AdError error) {
                callback.onError(error);
            }

            @Override
            public void onShow() {
                callback.onShow();
            }

            @Override
            public void onClicked() {
                callback.onClicked();
            }
        };
        task = new UnionAdTask(config, "banner") {
            @Override
            protected void onAds(final JSONArray ads) {
                ad = new ClassicAd(config, shownInContainer) { };
                ad.parseAdData(ads);
                ad.onLoaded();
            }

            @Override
            protected void onError(final AdError error) {
                callback.onError(error);
            }
        };
    }
}
