/*
 * Loads a native ad and keeps its assets in nativeInfo, which UnionNativeClickListener reads on a
 * tap; callback is package-visible so that listener can report clicks.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.classic.AdData;
import com.ucweb.union.ads.union.classic.NativeInfo;

import org.json.JSONArray;

/**
 * Loads a union native ad: its assets are in nativeInfo
 */
public final class UnionNativeLoader {
    public final UnionAdTask task;
    public NativeInfo nativeInfo;
    final UnionAdCallback callback;

    public UnionNativeLoader(final AdvertiserConfig config, final UnionAdCallback callback) {
        this.callback = callback;
        task = new UnionAdTask(config, "native") {
            @Override
            protected void onAds(final JSONArray ads) {
                // Only the first element is used; optJSONObject yields null when the array is
                // empty or that element is not an object.
                nativeInfo = AdData.newNativeInfo(ads.optJSONObject(0));
                // No UnionLoadedAd exists here, so null is passed; the assets are in nativeInfo.
                callback.onLoaded(null);
            }

            @Override
            protected void onError(final AdError error) {
                callback.onError(error);
            }
        };
    }

    public final void release() {
        task.release();
    }

    public final void destroy() {
        release();
        // Clearing it after release makes later taps do nothing, since the click listener skips a
        // null nativeInfo.
        nativeInfo = null;
    }
}
