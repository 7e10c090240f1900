/*
 * Loads an interstitial ad and registers the loader in a static map under a random UUID, from
 * construction until close, so other code can look it up with find. The task's onAds builds a
 * ClassicAd directly on the caller's callback, parses the ads array into it and reports it loaded;
 * task errors go through notifyError.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.classic.ClassicAd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Loads a union interstitial; InterstitialActivity finds it by its interstitialId
 */
public final class UnionInterstitialLoader {
    /**
     * Shared by every loader; find returns null for an id that was never made or is already
     * closed.
     */
    private static final Map<String, UnionInterstitialLoader> LOADERS = new HashMap<>();

    public final String interstitialId = UUID.randomUUID().toString();
    public final UnionAdTask task;
    public boolean shown;
    public ClassicAd ad;
    private final UnionAdCallback callback;

    public UnionInterstitialLoader(final AdvertiserConfig config, final UnionAdCallback callback) {
        this.callback = callback;
        LOADERS.put(interstitialId, this);
        task = new UnionAdTask(config, "interstitial") {
            @Override
            protected void onAds(final JSONArray ads) {
                ad = new ClassicAd(config, callback) { };
                ad.parseAdData(ads);
                ad.onLoaded();
            }

            @Override
            protected void onError(final AdError error) {
                notifyError(error);
            }
        };
    }

    public static UnionInterstitialLoader find(final String interstitialId) {
        return LOADERS.get(interstitialId);
    }

    public final void notifyError(final AdError error) {
        callback.onError(error);
    }

    /**
     * The ad was closed: it is not found again
     */
    final void close() {
        // Unregistering first means find stops returning this loader; ad is null when no ads
        // arrived, so destroy runs only once an ad was built.
        LOADERS.remove(interstitialId);
        if (ad != null) {
            ad.destroy();
        }
    }
}
