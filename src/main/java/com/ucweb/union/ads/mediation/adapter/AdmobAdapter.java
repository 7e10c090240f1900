/*
 * Mediation adapter for Google Mobile Ads that serves banner, interstitial and native app-install
 * ads through one object. Each load builds an AdRequest, adding the emulator and an extra test
 * device when extras hold a value under key 102. Each load then attaches an AdListener that turns
 * SDK callbacks into listener events, with loader errors mapped to AdError values. The
 * interstitial and native paths keep state between calls: show needs a finished interstitial load,
 * and registerViews uses the native ad stored when a native load succeeds. destroy tears down the
 * views and drops the loader references.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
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
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Description: Admob专用适配器
 */
public class AdmobAdapter implements BannerAdapter, InterstitialAdapter, NativeAdapter {
  private static final String TAG = AdmobAdapter.class.getSimpleName();
  /**
   * The banner load creates this view, and getContainer returns it; it stays null until the banner
   * load runs.
   */
  private AdView bannerView;
  /**
   * Created lazily on the first registerViews call and reused after that, so every native
   * registration binds into the same view.
   */
  private NativeAppInstallAdView nativeAdView;
  /**
   * Set only in the native loaded callback; registerViews binds whatever is held here, which may
   * be null if no native load has finished.
   */
  private NativeAppInstallAd nativeAd;
  /**
   * Must be assigned before a native load starts; it is passed back unchanged to the listener in
   * onNativeAdLoaded.
   */
  public AdTask loader;
  private AdLoader nativeLoader;
  /**
   * Kept from the interstitial load so that show can report its outcome through the same listener.
   */
  private InterstitialListener interstitialCallback;
  private InterstitialAd interstitialAd;

  @Override public final String getSlotId() {
    return "admob";
  }

  @Override public final ViewGroup getContainer() {
    return bannerView;
  }

  @Override public final void load(@NonNull final ClosableAdListener listener,
      @NonNull Context context, @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    // Built from the application context, not the passed context, so the view does not hold on to
    // an Activity.
    bannerView = new AdView(context.getApplicationContext());
    AdRequest.Builder builder = new AdRequest.Builder();
    final AdmobAdapter that = this;
    // A non-empty value under key 102 registers both the emulator and that id as test devices;
    // null or an empty string leaves the request unchanged.
    String testImei = AdAssetMap.getString(extras, 102, null);
    if (!StringUtils.isEmpty(testImei)) {
      builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testImei);
    }
    AdRequest adRequest = builder.build();
    bannerView.setAdSize(AdSize.SMART_BANNER);
    bannerView.setAdUnitId(adSetting.getString("placement_id"));
    AdListener adListener = new AdListener() {
            // Maps the SDK's integer code to an AdError: the network code gives NETWORK_ERROR and
            // the no-fill code gives NO_FILL. Any other code, such as an invalid request, becomes
            // INTERNAL_ERROR.
            @Override public void onAdFailedToLoad(int errorCode) {
                AdError error;
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        error = AdError.NETWORK_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        error = AdError.NO_FILL;
                        break;
                    default:
                        error = AdError.INTERNAL_ERROR;
                        break;
                }
                listener.onAdError(that, error);
            }

            // The banner has no separate show step, so a successful load is reported as both
            // loaded and shown, in that order.
            @Override public void onAdLoaded() {
                listener.onAdLoaded(that);
                listener.onAdShow(that);
            }

            @Override public void onAdClosed() {
                listener.onClosed(that);
            }

            // An opened banner is reported to the listener as a click.
            @Override public void onAdOpened() {
                listener.onClicked(that);
            }
        };
    bannerView.setAdListener(adListener);
    bannerView.loadAd(adRequest);
  }

  @Override public final void load(@NonNull final InterstitialListener listener,
      @NonNull Context context, @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    // Stored before the SDK load starts, so show can use it even if called before the load
    // finishes.
    interstitialCallback = listener;
    interstitialAd = new InterstitialAd(context.getApplicationContext());
    AdRequest.Builder builder = new AdRequest.Builder();
    final AdmobAdapter that = this;
    String testImei = AdAssetMap.getString(extras, 102, null);
    if (!StringUtils.isEmpty(testImei)) {
      builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testImei);
    }
    AdRequest adRequest = builder.build();
    interstitialAd.setAdUnitId(adSetting.getString("placement_id"));
    AdListener adListener = new AdListener() {
      @Override public void onAdFailedToLoad(int errorCode) {
        AdError error;
        switch (errorCode) {
          case AdRequest.ERROR_CODE_NETWORK_ERROR:
            error = AdError.NETWORK_ERROR;
            break;
          case AdRequest.ERROR_CODE_NO_FILL:
            error = AdError.NO_FILL;
            break;
          default:
            error = AdError.INTERNAL_ERROR;
            break;
        }
        listener.onAdError(that, error);
      }

      @Override public void onAdLoaded() {
        listener.onAdLoaded(that);
      }

      // Opening the interstitial is not reported here, because show already sends onAdShow before
      // the SDK displays the ad.
      @Override public void onAdOpened() {
      }

      @Override public void onAdClosed() {
        listener.onAdClosed(that);
      }

      // Leaving the app from the interstitial is what gets reported as a click.
      @Override public void onAdLeftApplication() {
        listener.onClicked(that);
      }
    };
    interstitialAd.setAdListener(adListener);
    interstitialAd.loadAd(adRequest);
  }

  @Override public final void show() {
    // Covers both a show before any load and a show before the load finished. Either case reports
    // INTERNAL_ERROR when a listener is known, and in both cases nothing is displayed.
    if (interstitialAd == null || !interstitialAd.isLoaded()) {
      if (interstitialCallback != null) {
        interstitialCallback.onAdError(this, AdError.INTERNAL_ERROR);
      }
      return;
    }
    // onAdShow is sent before the SDK displays the ad, not in response to an SDK callback.
    if (interstitialCallback != null) {
      interstitialCallback.onAdShow(this);
    }
    interstitialAd.show();
  }

  @SneakyThrows
  @Override public final void load(@NonNull final NativeListener listener, @NonNull Context context,
      @NonNull AdvertiserConfig adSetting, @NonNull AdAssetMap extras) {
    // Fails at once when no loader was assigned, before any request is built.
    if (loader == null) {
      throw new AdException("admob Loader is undefined, you should constructed with a withLoader()");
    }
    AdRequest.Builder builder = new AdRequest.Builder();
    final AdmobAdapter that = this;
    String testImei = AdAssetMap.getString(extras, 102, null);
    if (!StringUtils.isEmpty(testImei)) {
      builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testImei);
    }
    AdRequest adRequest = builder.build();
    // Asks only for app-install ads; the loaded callback turns one ad into an AdAssetMap for the
    // listener.
    nativeLoader = new AdLoader.Builder(context.getApplicationContext(),
        adSetting.getString("placement_id")).forAppInstallAd(
        new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
          @Override public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            // Kept so a later registerViews can bind this ad into the native view.
            nativeAd = appInstallAd;
            AdAssetMap assetMap = new AdAssetMap();
            List<NativeAd.Image> nimages = appInstallAd.getImages();
            List<NativeAdAssets.Image> images = new ArrayList<NativeAdAssets.Image>();
            for (NativeAd.Image nimage : nimages) {
              // Null entries are skipped, so the image list under key 301 may be shorter than the
              // SDK's list, or empty.
              if (nimage == null) {
                continue;
              }
              images.add(new NativeAdAssets.Image(nimage.getUri().toString(), nimage.getScale()));
            }
            assetMap.put(301, images);
            NativeAd.Image nicon = appInstallAd.getIcon();
            // The icon goes under key 201 only when present, so that key is absent when there is
            // no icon.
            if (nicon != null) {
              NativeAdAssets.Image icon =
                  new NativeAdAssets.Image(nicon.getUri().toString(), nicon.getScale());
              assetMap.put(201, icon);
            }
            assetMap.put(101, appInstallAd.getBody().toString());
            assetMap.put(100, appInstallAd.getHeadline().toString());
            assetMap.put(102, appInstallAd.getCallToAction().toString());
            assetMap.put(104, appInstallAd.getStarRating());
            assetMap.put(105, appInstallAd.getPrice());
            // Assets are delivered before the load is reported, so the listener already has them
            // when onAdLoaded arrives.
            listener.onNativeAdLoaded(that, loader, assetMap);
            listener.onAdLoaded(that);
          }
        }).withAdListener(new AdListener() {
      @Override public void onAdFailedToLoad(int errorCode) {
        AdError error;
        switch (errorCode) {
          case AdRequest.ERROR_CODE_NETWORK_ERROR:
            error = AdError.NETWORK_ERROR;
            break;
          case AdRequest.ERROR_CODE_NO_FILL:
            error = AdError.NO_FILL;
            break;
          default:
            error = AdError.INTERNAL_ERROR;
            break;
        }
        listener.onAdError(that, error);
      }
    }).build();
    nativeLoader.loadAd(adRequest);
  }

  @Override public final void registerViews(@NonNull ViewGroup parent, @NonNull View... views) {
    if (nativeAdView == null) {
      nativeAdView = new NativeAppInstallAdView(AppContextHolder.context);
    }
    // Views are matched by position: 0 icon, 1 image, 2 headline, 3 body, 4 call to action. For
    // example, three views set the icon, image and headline only, and views past the fifth are
    // ignored.
    int count = Math.min(views.length, 5);
    for (int i = 0; i < count; i++) {
      View view = views[i];
      switch (i) {
        case 0:
          nativeAdView.setIconView(view);
          break;
        case 1:
          nativeAdView.setImageView(view);
          break;
        case 2:
          nativeAdView.setHeadlineView(view);
          break;
        case 3:
          nativeAdView.setBodyView(view);
          break;
        case 4:
          nativeAdView.setCallToActionView(view);
          break;
        default:
      }
    }
    // Binds the stored native ad after the asset views are set.
    nativeAdView.setNativeAd(nativeAd);
    // The view is added only when it has no parent, so a repeated call does not add it twice;
    // Android rejects adding a view that already has a parent.
    if (nativeAdView.getParent() == null) {
      parent.addView(nativeAdView);
    }
  }

  /**
   * Does nothing for this adapter; destroy does the teardown.
   */
  @Override public final void release() {
  }

  /**
   * Destroys whichever views were created and clears the interstitial and native loader
   * references. The nativeAd and loader fields keep their values.
   */
  @Override public final void destroy() {
    if (bannerView != null) {
      bannerView.destroy();
    }
    if (nativeAdView != null) {
      nativeAdView.destroy();
    }
    interstitialCallback = null;
    interstitialAd = null;
    nativeLoader = null;
  }
}
