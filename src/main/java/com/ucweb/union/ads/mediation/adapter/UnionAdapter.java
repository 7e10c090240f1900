/*
 * Adapter for the union network's own banner, interstitial and native ads, each driven by a loader
 * object with a task that is started after the loader is built. A UnionAdCallback translates each
 * loader's events into calls on the mediation listener. On each path, errors are run inline on the
 * main thread and otherwise handed to TaskDispatcher as an AdErrorRunnable. The interstitial is
 * shown by launching InterstitialActivity with the loader's id. Native click handling is attached
 * to caller views through the native loader.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter2.BannerAdapter;
import com.ucweb.union.ads.mediation.adapter2.ClosableAdListener;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.adapter2.NativeAdapter;
import com.ucweb.union.ads.mediation.adapter2.NativeListener;
import com.ucweb.union.ads.mediation.loader.AdTask;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.UnionAdCallback;
import com.ucweb.union.ads.union.UnionBannerLoader;
import com.ucweb.union.ads.union.UnionInterstitialLoader;
import com.ucweb.union.ads.union.UnionLoadedAd;
import com.ucweb.union.ads.union.UnionNativeClickListener;
import com.ucweb.union.ads.union.UnionNativeLoader;
import com.ucweb.union.ads.union.classic.NativeInfo;
import com.ucweb.union.base.app.ThreadUtils;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.base.component.TaskDispatcher;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Description: Union专用适配器
 */
public class UnionAdapter implements BannerAdapter, InterstitialAdapter, NativeAdapter {
  private static final String TAG = UnionAdapter.class.getSimpleName();
  /**
   * Must be set before a native load; it is passed back unchanged through onNativeAdLoaded.
   */
  public AdTask loader;
  private UnionBannerLoader bannerLoader;
  private UnionNativeLoader nativeLoader;
  private UnionInterstitialLoader interstitialLoader;

  @Override public final ViewGroup getContainer() {
    // Valid only after a banner load has created bannerLoader.
    return bannerLoader.container;
  }

  @Override public final void load(@NonNull final ClosableAdListener listener,
      @NonNull Context context, @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    try {
      final UnionAdapter that = this;
      UnionAdCallback callback = new UnionAdCallback() {
        // The banner is shown as soon as it loads, right after the listener is told it loaded.
        @Override public final void onLoaded(@NonNull UnionLoadedAd ad) {
          listener.onAdLoaded(that);
          ad.show();
        }

        @Override public final void onClosed() {
          // do nothing
        }

        @Override public final void onError(@NonNull AdError error) {
          AdErrorRunnable runnable = new AdErrorRunnable(that, listener, error);
          // A report raised on the main thread reaches the listener inline; from any other thread
          // the same runnable is handed to TaskDispatcher.
          if (ThreadUtils.isMainThread()) {
            runnable.run();
          } else {
            TaskDispatcher.post(runnable);
          }
        }

        @Override public final void onShow() {
          listener.onAdShow(that);
        }

        @Override public final void onClicked() {
          listener.onClicked(that);
        }
      };
      // The loader is built with the callback first, and its task is started after that, so the
      // callback is in place before any event can fire.
      bannerLoader = new UnionBannerLoader(adSetting, callback);
      bannerLoader.task.start();
    } catch (Exception e) {
      // a load that fails to start ends in an error
      listener.onAdError(this, AdError.INTERNAL_ERROR);
    }
  }

  @Override public final void load(@NonNull final InterstitialListener listener,
      @NonNull Context context, @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    final UnionAdapter that = this;
    UnionAdCallback callback = new UnionAdCallback() {
      @Override public final void onLoaded(@NonNull UnionLoadedAd ad) {
        listener.onAdLoaded(that);
      }

      @Override public final void onClosed() {
        listener.onAdClosed(that);
      }

      @Override public final void onError(@NonNull AdError error) {
        AdErrorRunnable runnable = new AdErrorRunnable(that, listener, error);
        if (ThreadUtils.isMainThread()) {
          runnable.run();
        } else {
          TaskDispatcher.post(runnable);
        }
      }

      @Override public final void onShow() {
        listener.onAdShow(that);
      }

      @Override public final void onClicked() {
        listener.onClicked(that);
      }
    };
    interstitialLoader = new UnionInterstitialLoader(adSetting, callback);
    interstitialLoader.task.start();
  }

  @Override public final void show() {
    if (interstitialLoader != null) {
      // A second show on the same loaded interstitial is not displayed again; it is reported
      // through the loader as error 1002. When no interstitial was loaded, show does nothing.
      if (interstitialLoader.shown) {
        interstitialLoader.notifyError(new AdError(1002, "Duplicate show"));
      } else {
        Context appContext = AppContextHolder.context;
        Intent intent = new Intent(appContext, InterstitialActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("interstitial_id", interstitialLoader.interstitialId);
        appContext.startActivity(intent);
      }
    }
  }

  @Override public final String getSlotId() {
    return "union";
  }

  @SneakyThrows
  @Override public final void load(@NonNull final NativeListener listener, @NonNull Context context,
      @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    // Fails at once when no loader was assigned.
    if (loader == null) {
      throw new AdException("union Loader is undefined, you should constructed with a withLoader()");
    }
    final UnionAdapter that = this;
    UnionAdCallback callback = new UnionAdCallback() {
      @Override public final void onLoaded(@NonNull UnionLoadedAd ad) {
        // Reads the loader through the field, which is assigned before the task starts, so it is
        // set by the time this callback runs.
        NativeInfo nativeInfo = nativeLoader.nativeInfo;
        AdAssetMap assetMap = new AdAssetMap();
        List<NativeAdAssets.Image> icons = nativeInfo.getIcons();
        // Only the first icon is used; a null or empty icon list stores null under key 201.
        assetMap.put(201, icons == null || icons.isEmpty() ? null : icons.get(0));
        assetMap.put(301, nativeInfo.getBanners());
        assetMap.put(101, nativeInfo.getDescription());
        assetMap.put(100, nativeInfo.getAppName());
        assetMap.put(102, nativeInfo.getActionText());
        assetMap.put(104, nativeInfo.getRating());
        listener.onNativeAdLoaded(that, loader, assetMap);
      }

      @Override public final void onClosed() {
      }

      @Override public final void onShow() {
        listener.onAdShow(that);
      }

      @Override public final void onClicked() {
        listener.onClicked(that);
      }

      @Override public final void onError(@NonNull AdError error) {
        AdErrorRunnable runnable = new AdErrorRunnable(that, listener, error);
        if (ThreadUtils.isMainThread()) {
          runnable.run();
        } else {
          TaskDispatcher.post(runnable);
        }
      }
    };
    nativeLoader = new UnionNativeLoader(adSetting, callback);
    nativeLoader.task.start();
  }

  @Override public final void registerViews(@NonNull ViewGroup parent, @NonNull View... views) {
    if (nativeLoader != null) {
      // Each non-null view gets its own click listener tied to the same native loader; null
      // entries are skipped.
      for (final View view : views) {
        if (view != null) {
          view.setOnClickListener(new UnionNativeClickListener(nativeLoader));
        }
      }
      // Releases the native loader after the click listeners are attached; nothing happens when no
      // native load has run.
      release();
    }
  }

  @Override public final void release() {
    if (nativeLoader != null) {
      nativeLoader.release();
    }
  }

  @Override public final void destroy() {
    if (nativeLoader != null) {
      nativeLoader.destroy();
    }
  }
}
