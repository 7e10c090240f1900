/*
 * Stand-in for the Unity Ads SDK, an ad service not to be had here: only the members the Unity adapter
 * calls. canShow() is false (no fill) unless a test has filled the game id (UnityAds.FILLED); a shown ad
 * shows and hides.
 */
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    /* the game ids that have an ad: a test's own call fills them */
    public static final Set<String> FILLED = new HashSet<>();

    private static Activity activity;
    private static String gameId;
    private static String zoneId;
    private static IUnityAdsListener listener;

    private UnityAds() { }

    public static void changeActivity(final Activity current) {
        activity = current;
    }

    public static void init(final Activity current, final String id, final IUnityAdsListener adsListener) {
        activity = current;
        gameId = id;
        listener = adsListener;
        if (FILLED.contains(id)) {
            listener.onFetchCompleted();
        } else {
            listener.onFetchFailed();
        }
    }

    public static boolean canShow() {
        return activity != null && FILLED.contains(gameId);
    }

    public static boolean setZone(final String id) {
        zoneId = id;
        return id != null && !id.isEmpty();
    }

    public static boolean show() {
        if (!canShow() || zoneId == null) {
            return false;
        }
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zoneId, false);
        listener.onHide();
        return true;
    }
}
