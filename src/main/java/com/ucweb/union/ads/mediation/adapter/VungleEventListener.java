package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.vungle.publisher.EventListener;

final class VungleEventListener implements EventListener {
  final VungleAdapter adapter;
  final InterstitialListener listener;

  VungleEventListener(VungleAdapter adapter, InterstitialListener listener) {
    this.adapter = adapter;
    this.listener = listener;
  }

  @Override public final void onAdEnd(final boolean wasSuccessfulView) {
    final VungleEventListener that = this;
    AppContextHolder.runOnUIThread(new Runnable() {
      @Override public void run() {
        that.listener.onAdClosed(that.adapter);
      }
    });
  }

  @Override public final void onAdStart() {
    final VungleEventListener that = this;
    AppContextHolder.runOnUIThread(new Runnable() {
      @Override public void run() {
        that.listener.onAdShow(that.adapter);
      }
    });
  }

  @Override public final void onAdUnavailable(String reason) {
    final VungleEventListener that = this;
    AppContextHolder.runOnUIThread(new Runnable() {
        @Override public void run() {
            that.listener.onAdError(that.adapter, AdError.NO_FILL);
        }
    });
  }

  @Override
  public final void onAdPlayableChanged(final boolean isAdPlayable) {

  }

  @Override
  public final void onVideoView(final boolean isCompletedView, final int watchedMillis, final int videoDurationMillis) {

  }
}
