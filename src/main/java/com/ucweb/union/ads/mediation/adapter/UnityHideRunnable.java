/*
 * Reports the ad as closed to the listener, using the adapter held by the given UnityAdsListener.
 */
package com.ucweb.union.ads.mediation.adapter;

/**
 * Description: 广告关闭
 */
final class UnityHideRunnable implements Runnable {
  private UnityAdsListener listener;

  UnityHideRunnable(UnityAdsListener listener) {
    this.listener = listener;
  }

  @Override public final void run() {
    listener.listener.onAdClosed(listener.adapter);
  }
}
