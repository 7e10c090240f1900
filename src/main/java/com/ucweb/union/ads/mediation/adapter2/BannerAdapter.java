/*
 * Declares a slot that loads a banner ad from an advertiser config and an asset map, and reports
 * results to a closable listener.
 */
package com.ucweb.union.ads.mediation.adapter2;

import android.content.Context;

import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;

public interface BannerAdapter extends AdSlot {

    void load(ClosableAdListener listener, Context context, AdvertiserConfig request, AdAssetMap params);

}
