/*
 * Interstitial adapter for Unity Ads. The load step points the SDK at the caller's Activity,
 * initialises it with the app id, and registers a listener for show and hide events. After a delay
 * read from the config, it checks once whether an ad can be shown. show and getContainer just pass
 * through to the SDK or return null.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.base.component.TaskDispatcher;
import com.unity3d.ads.android.UnityAds;

public class UnityAdapter implements InterstitialAdapter {
  private final static String TAG = UnityAdapter.class.getSimpleName();
  private InterstitialListener callback;
  private AdvertiserConfig config;

  @Override public final void load(@NonNull final InterstitialListener callback,
      @NonNull Context context, @NonNull AdvertiserConfig config, @NonNull AdAssetMap extras) {
    this.config = config;
    this.callback = callback;
    final UnityAdapter that = this;
    // The passed context must be an Activity; both SDK calls cast it.
    UnityAds.changeActivity((Activity) context);
    UnityAds.init((Activity) context, config.getString("app_id"), new UnityAdsListener(this, callback));
    // Readiness is checked once, after the configured "refresh_interval" delay. The ad counts as
    // loaded only if the SDK can show one and the zone from placement_id can be selected;
    // otherwise NO_FILL is reported, and any throwable becomes INTERNAL_ERROR.
    TaskDispatcher.postDelayed(new Runnable() {
      @Override public void run() {
        try {
          if (UnityAds.canShow() && UnityAds.setZone(that.config.getString("placement_id"))) {
            that.callback.onAdLoaded(that);
          } else {
            that.callback.onAdError(that, AdError.NO_FILL);
          }
        } catch (Throwable th) {
          that.callback.onAdError(that, AdError.INTERNAL_ERROR);
        }
      }
    }, config.getNumber("refresh_interval"));
  }

  @Override public final void show() {
    UnityAds.show();
  }

  @Override public final String getSlotId() {
    return "unity";
  }

  @Override public final ViewGroup getContainer() {
    // There is no view to hand back, since the SDK displays the ad itself.
    return null;
  }
}
