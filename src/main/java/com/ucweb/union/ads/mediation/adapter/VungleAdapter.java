/*
 * Interstitial adapter for Vungle. Load initialises the shared VunglePub instance with the
 * configured id and sets global playback options. It registers an event listener that reports
 * start, end and unavailability. After the configured delay, it checks once whether an ad is
 * playable. show plays through the same shared instance.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.base.component.TaskDispatcher;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

public class VungleAdapter implements InterstitialAdapter {
  private final static String TAG = VungleAdapter.class.getSimpleName();
  /**
   * Set on each load; the delayed readiness check reads its interval from this config.
   */
  private AdvertiserConfig config;

  @Override public final void load(@NonNull final InterstitialListener callback,
      @NonNull Context context, @NonNull AdvertiserConfig config, @NonNull AdAssetMap extras) {
    final VunglePub vunglePub = VunglePub.getInstance();
    this.config = config;
    vunglePub.init(context, config.getString("placement_id"));
    // Set the orientation
    final AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();
    globalAdConfig.setOrientation(Orientation.matchVideo);
    // Set whether or not you would like sound to play for Vungle ads
    globalAdConfig.setSoundEnabled(true);
    // Enable/Disable Immersive Mode
    globalAdConfig.setImmersiveMode(true);
    // set the listener
    final VungleAdapter that = this;
    vunglePub.setEventListeners(new VungleEventListener(this, callback));
    // The check runs once, after the "refresh_interval" delay: a playable ad is reported as
    // loaded, anything else as NO_FILL. Later availability changes do not trigger another report.
    TaskDispatcher.postDelayed(new Runnable() {
        @Override public void run() {
            if (vunglePub.isAdPlayable()) {
                callback.onAdLoaded(that);
            } else {
                callback.onAdError(that, AdError.NO_FILL);
            }
        }
    }, this.config.getNumber("refresh_interval"));
  }

  @Override public final void show() {
    VunglePub.getInstance().playAd();
  }

  @Override public final String getSlotId() {
    return "vungle";
  }

  @Override public final ViewGroup getContainer() {
    // There is no view to hand back, since the SDK plays the ad itself.
    return null;
  }
}
