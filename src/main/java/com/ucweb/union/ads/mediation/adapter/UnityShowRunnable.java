/*
 * Reports the ad as shown to the listener, using the adapter held by the given UnityAdsListener.
 */
package com.ucweb.union.ads.mediation.adapter;

/**
 * Description: 广告打开
 */
final class UnityShowRunnable implements Runnable {
  private UnityAdsListener listener;

  UnityShowRunnable(UnityAdsListener listener) {
    this.listener = listener;
  }

  @Override public final void run() {
    listener.listener.onAdShow(listener.adapter);
  }
}
