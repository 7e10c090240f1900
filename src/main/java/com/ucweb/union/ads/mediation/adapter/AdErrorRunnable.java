/*
 * Carries one error report so it can run later or on another thread: the adapter, listener and
 * error are captured at construction, and running it passes them to the listener's onAdError.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.support.annotation.NonNull;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter2.AdSlotListener;

/**
 * Description: 一个小的辅助类用于处理错误情况
 */
final class AdErrorRunnable implements Runnable {
  private UnionAdapter adapter;
  private AdSlotListener listener;
  private AdError error;

  AdErrorRunnable(@NonNull UnionAdapter adapter, @NonNull AdSlotListener listener,
      @NonNull AdError error) {
    this.adapter = adapter;
    this.listener = listener;
    this.error = error;
  }

  /**
   * Runs on whatever thread executes the runnable; callers choose that thread by running it
   * directly or posting it.
   */
  @Override public final void run() {
    listener.onAdError(adapter, error);
  }
}
