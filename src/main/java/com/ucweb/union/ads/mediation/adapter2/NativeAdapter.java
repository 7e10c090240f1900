/*
 * Declares a native ad slot that loads through a NativeListener and has separate calls to register
 * a container and clickable views, to release, and to destroy.
 */
package com.ucweb.union.ads.mediation.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;

public interface NativeAdapter extends AdSlot {

    void load(NativeListener listener, Context context, AdvertiserConfig request, AdAssetMap params);

    void registerViews(ViewGroup container, View... clickView);

    void release();

    void destroy();

}
