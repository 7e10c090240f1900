/*
 * Stand-in for the Vungle SDK, an ad service not to be had here: only the members the Vungle adapter
 * calls. isAdPlayable() is false (no fill) unless a test has filled the app id (VunglePub.FILLED);
 * a played ad starts and ends.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VunglePub {
    /* the app ids that have an ad: a test's own call fills them */
    public static final Set<String> FILLED = new HashSet<>();

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private String appId;
    private List<EventListener> listeners = Arrays.asList();

    private VunglePub() { }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(final Context context, final String id) {
        appId = id;
        return context != null && id != null;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListeners(final EventListener... eventListeners) {
        listeners = Arrays.asList(eventListeners);
    }

    public boolean isAdPlayable() {
        return FILLED.contains(appId);
    }

    public void playAd() {
        for (final EventListener listener : listeners) {
            if (isAdPlayable()) {
                listener.onAdStart();
                listener.onAdEnd(true);
            } else {
                listener.onAdUnavailable("No ad playable");
            }
        }
    }
}
