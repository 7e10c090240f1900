/*
 * Listener double for tests that records each callback it hears as a string, in the order heard. A
 * copy-on-write list lets a test read the events while callbacks add to them from another thread.
 * onAdClosed and onClosed both record "closed", so a test cannot tell them apart, and a native
 * load also keeps its params.
 */
package com.ucweb.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.ClosableAdListener;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.adapter2.NativeListener;
import com.ucweb.union.ads.mediation.loader.AdTask;
import com.ucweb.union.base.param.AdAssetMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what an ad listener hears, in order
 */
public final class Recorder implements InterstitialListener, ClosableAdListener, NativeListener {
    /**
     * Copy-on-write, so reading the events never meets a list changing underneath.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public AdAssetMap assets;

    public boolean heard(final String event) {
        return events.contains(event);
    }

    @Override
    public void onAdLoaded(final AdSlot slot) {
        events.add("loaded");
    }

    @Override
    public void onAdShow(final AdSlot slot) {
        events.add("show");
    }

    @Override
    public void onClicked(final AdSlot slot) {
        events.add("click");
    }

    @Override
    public void onAdError(final AdSlot slot, final AdError error) {
        // The text includes the error's toString, so a test matches the whole string.
        events.add("error " + error);
    }

    @Override
    public void onAdClosed(final AdSlot slot) {
        events.add("closed");
    }

    @Override
    public void onClosed(final AdSlot slot) {
        events.add("closed");
    }

    @Override
    public void onNativeAdLoaded(final AdSlot slot, final AdTask task, final AdAssetMap params) {
        // The params are stored before "native" is added, so they are set before that event
        // appears.
        assets = params;
        events.add("native");
    }
}
