/*
 * Stand-in for the Vungle SDK, an ad service not to be had here: only the members the Vungle adapter
 * calls. isAdPlayable() is false (no fill) unless a test has filled the app id (VunglePub.FILLED);
 * a played ad starts and ends.
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
