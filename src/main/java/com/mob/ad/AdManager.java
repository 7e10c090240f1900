/*
 * Finds one ad per call by polling the config's items in order. loadAd copies the items into a
 * Polling, which enqueues a settings request for an item's publisher and listens on the request
 * queue's bus for the outcome with that publisher's unit id. It then picks the first active
 * advertiser of the item's category and loads it with a new adapter through an InterstitialLoader,
 * whose callbacks come back to the same Polling. A pass or a load error moves on to the next item,
 * and running out of items ends in onAdFailed. The first ad loaded goes through deliver, which
 * either hands it over at once or holds it per paused context until resume.
 */
package com.mob.ad;

import android.app.Activity;
import android.content.Context;

import com.mob.AdItem;
import com.mob.MobUtils;
import com.mob.config.AssetConfigParser;
import com.mob.source.ConfigSource;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.request.RequestQueue;
import com.ucweb.union.ads.mediation.adapter.AdmobAdapter;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.mediation.adapter.UnityAdapter;
import com.ucweb.union.ads.mediation.adapter.VungleAdapter;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.loader.InterstitialLoader;
import com.ucweb.union.ads.mediation.setting.SettingRequest;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.mediation.setting.store.MediationStore;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.base.service.Services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's door to ads: polls the config's items until one loads
 */
public final class AdManager {
    /**
     * The one manager of the app, since the constructor is private; its config, paused set and
     * held ads outlive any single polling.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Null until init, in which case loadAd polls an empty list and the listener hears onAdFailed
     * at once.
     */
    private ConfigSource config;
    /**
     * Keyed weakly, so a context that is paused and never resumed can still be collected.
     */
    private final Set<Context> paused = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());
    /**
     * Ads loaded while their context was paused, in load order, waiting for resume.
     */
    private final Map<Context, List<Held>> held = new WeakHashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call builds the config; later calls, even with another context, keep it.
     */
    public void init(Context context) {
        if (config == null) {
            config = new AssetConfigParser(context);
        }
    }

    /**
     * The page is only logged; it plays no part in which items are polled.
     */
    public void loadAd(Context context, String page, AdListener listener) {
        MobUtils.log("loadAd " + page);
        List<AdItem> items = config != null ? config.getItems() : Collections.<AdItem>emptyList();
        // Polls a copy of the list, so a config changed later does not disturb a polling in
        // progress; next() starts with the first item and the rest is driven by callbacks.
        new Polling(context, listener, new ArrayList<>(items).iterator()).next();
    }

    public void pause(Context context) {
        paused.add(context);
    }

    public void resume(Context context) {
        // The held list is removed before delivery, so each held ad reaches its listener once,
        // synchronously and in the order it was held.
        paused.remove(context);
        List<Held> ads = held.remove(context);
        if (ads != null) {
            for (Held ad : ads) {
                ad.listener.onAdLoaded(ad.ad);
            }
        }
    }

    public void exit(Context context) {
        // Only an Activity is finished; any other context is left as it is, but a finished
        // Activity makes deliver stop holding its ads.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Hands a loaded ad over, or holds it while its context is paused (but not finishing)
     */
    private void deliver(Context context, AdListener listener, Ad ad) {
        // A paused Activity that is already finishing gets its ad at once, so its listener is not
        // left waiting on a resume.
        boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
        if (paused.contains(context) && !finishing) {
            List<Held> ads = held.get(context);
            if (ads == null) {
                ads = new ArrayList<>();
                held.put(context, ads);
            }
            ads.add(new Held(listener, ad));
        } else {
            listener.onAdLoaded(ad);
        }
    }

    /**
     * An unknown category gives null, which makes the polling pass over the item.
     */
    private static InterstitialAdapter adapterOf(String category) {
        switch (category) {
            case "union":
                return new UnionAdapter();
            case "admob":
                return new AdmobAdapter();
            case "unity":
                return new UnityAdapter();
            case "vungle":
                return new VungleAdapter();
            default:
                return null;
        }
    }

    private static final class Held {
        final AdListener listener;
        final Ad ad;

        Held(AdListener listener, Ad ad) {
            this.listener = listener;
            this.ad = ad;
        }
    }

    /**
     * One ad polling: for each item, the settings of its publisher, then its active advertiser
     * of the item's category loaded with an InterstitialLoader
     */
    public final class Polling implements InterstitialListener {
        private final Context context;
        private final AdListener listener;
        private final Iterator<AdItem> items;
        /**
         * The shared queue; its bus carries the outcome of every settings request, not just this
         * polling's.
         */
        private final RequestQueue queue = Services.get(RequestQueue.class);
        /**
         * Null until the first next(); afterwards the item whose settings or load is in progress.
         */
        private AdItem item;
        /**
         * Set once an ad is delivered or the items run out, after which later load callbacks and
         * errors are ignored.
         */
        private boolean done;

        Polling(Context context, AdListener listener, Iterator<AdItem> items) {
            this.context = context;
            this.listener = listener;
            this.items = items;
        }

        void next() {
            if (!items.hasNext()) {
                done = true;
                listener.onAdFailed();
                return;
            }
            item = items.next();
            // Each matching outcome unregisters the polling, so it is registered again per item;
            // the check avoids a second registration while it is still registered.
            if (!queue.bus.isRegistered(this)) {
                queue.bus.register(this);
            }
            queue.enqueue(new SettingRequest(item.getPublisher()));
        }

        public void onEventMainThread(RequestQueue.Outcome outcome) {
            // Outcomes for other publishers are ignored: with item p1, an outcome for p2 is left
            // for whoever asked for it.
            if (item == null || !outcome.unitId.equals(item.getPublisher())) {
                return;
            }
            queue.bus.unregister(this);
            AdvertiserConfig advertiser = null;
            // The advertisers are read from the store whatever the outcome says, so a publisher
            // with none stored is passed over.
            List<AdvertiserConfig> advertisers = Services.get(MediationStore.class).getAdvertisers(item.getPublisher());
            if (advertisers != null) {
                for (AdvertiserConfig candidate : advertisers) {
                    // The first active advertiser whose "advertiser" value equals the category
                    // wins: for item admob on a publisher listing admob then union, the admob
                    // entry is loaded.
                    if (candidate.isActive() && item.getCategory().equals(candidate.getString("advertiser"))) {
                        advertiser = candidate;
                        break;
                    }
                }
            }
            InterstitialAdapter adapter = adapterOf(item.getCategory());
            if (advertiser == null || adapter == null) {
                MobUtils.log("pass " + item.getCategory() + " " + item.getPublisher());
                // next() runs synchronously from here, so a run of passed items is walked within
                // this one callback.
                next();
                return;
            }
            InterstitialLoader loader = new InterstitialLoader(context);
            loader.adapter = adapter;
            loader.listener = this;
            loader.params = new AdAssetMap();
            loader.params.put(101, item.getPublisher());
            loader.request = advertiser;
            loader.load();
        }

        @Override
        public void onAdLoaded(AdSlot slot) {
            // Only the first load is delivered; the slot is cast to InterstitialAdapter to wrap it
            // in an Ad.
            if (!done) {
                done = true;
                deliver(context, listener, new Ad((InterstitialAdapter) slot));
            }
        }

        @Override
        public void onAdError(AdSlot slot, AdError error) {
            MobUtils.log("error " + item.getCategory() + " " + error);
            // An error after delivery or after the items ran out does not restart the polling.
            if (!done) {
                next();
            }
        }

        @Override
        public void onAdShow(AdSlot slot) {
            MobUtils.log("show " + item.getCategory());
        }

        @Override
        public void onClicked(AdSlot slot) {
            MobUtils.log("click " + item.getCategory());
        }

        @Override
        public void onAdClosed(AdSlot slot) {
            MobUtils.log("close " + item.getCategory());
        }
    }
}
