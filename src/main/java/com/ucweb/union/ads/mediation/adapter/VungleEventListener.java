/*
 * Turns Vungle SDK events into mediation listener calls, each posted to the UI thread. Start
 * becomes onAdShow and end becomes onAdClosed. Unavailability becomes a NO_FILL error. Playable
 * changes and view reports are ignored.
 */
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

  /**
   * Reported as closed whether or not the view counted as successful.
   */
  @Override public final void onAdEnd(final boolean wasSuccessfulView) {
    AppContextHolder.runOnUIThread(new Runnable() {
      @Override public void run() {
        listener.onAdClosed(adapter);
      }
    });
  }

  @Override public final void onAdStart() {
    AppContextHolder.runOnUIThread(new Runnable() {
      @Override public void run() {
        listener.onAdShow(adapter);
      }
    });
  }

  /**
   * Every unavailable reason is reported as NO_FILL; the reason text is not passed on.
   */
  @Override public final void onAdUnavailable(String reason) {
    AppContextHolder.runOnUIThread(new Runnable() {
        @Override public void run() {
            listener.onAdError(adapter, AdError.NO_FILL);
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
