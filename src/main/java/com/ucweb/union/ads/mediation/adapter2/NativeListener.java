/*
 * Adds a native load callback that also passes back the loading task and an asset map.
 */
package com.ucweb.union.ads.mediation.adapter2;

import com.ucweb.union.ads.mediation.loader.AdTask;
import com.ucweb.union.base.param.AdAssetMap;

public interface NativeListener extends AdSlotListener {

    void onNativeAdLoaded(AdSlot slot, AdTask task, AdAssetMap params);

}
