/*
 * Receives Unity Ads callbacks and forwards only hide and show to the mediation listener. Each is
 * posted to the UI thread as a runnable that reads this object's adapter and listener fields.
 * Video and fetch events are ignored.
 */
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.unity3d.ads.android.IUnityAdsListener;

final class UnityAdsListener implements IUnityAdsListener {
  /**
   * Package-private so the hide and show runnables can read the adapter and listener directly.
   */
  final UnityAdapter adapter;
  final InterstitialListener listener;

  UnityAdsListener(UnityAdapter adapter, InterstitialListener listener) {
    this.adapter = adapter;
    this.listener = listener;
  }

  @Override public final void onHide() {
    AppContextHolder.runOnUIThread(new UnityHideRunnable(this));
  }

  @Override public final void onShow() {
    AppContextHolder.runOnUIThread(new UnityShowRunnable(this));
  }

  @Override public final void onVideoStarted() {
  }

  @Override public final void onVideoCompleted(String s, boolean b) {
  }

  @Override public final void onFetchCompleted() {
  }

  @Override public final void onFetchFailed() {
  }
}
