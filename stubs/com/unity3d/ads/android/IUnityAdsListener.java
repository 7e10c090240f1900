/*
 * Stand-in for the Unity Ads SDK, an ad service not to be had here: only the members the Unity adapter
 * calls. canShow() is false (no fill) unless a test has filled the game id (UnityAds.FILLED); a shown ad
 * shows and hides.
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
