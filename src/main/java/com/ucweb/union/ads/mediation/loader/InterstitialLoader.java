/*
 * Runs one interstitial ad load as an AdTask: callers set the public fields, then call run or
 * load. load wraps the listener in a tracking wrapper tagged with a pub value from params and the
 * slot id, logs ad_send, and passes the wrapper to the adapter. The wrapper logs load, show and
 * click events, and on close it logs ad_close.
 */
package com.ucweb.union.ads.mediation.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.AdSlotListener;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.stat.TrackingListener;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;

public class InterstitialLoader implements AdTask {

    private static final String TAG = InterstitialLoader.class.getSimpleName();

    private final Context context;

    private InterstitialListenerWrapper wrapper;

    public InterstitialAdapter adapter;
    public InterstitialListener listener;
    public AdAssetMap params;
    public AdvertiserConfig request;

    @Override
    public void run() {
        load();
    }

    public InterstitialLoader(Context context) {
        this.context = context;
    }

    @Override
    public final AdvertiserConfig getRequest() {
        return request;
    }

    public final void load() {
        String pub;

        // With a listener but no adapter, the listener gets ADAPTER_NOT_FOUND with a null slot;
        // with no listener, nothing happens.
        if (adapter != null && listener != null) {
            // params must be non-null here; its value under key 101 becomes pub.
            pub = params.get(101, null);
            wrapper = new InterstitialListenerWrapper(listener);

            wrapper.pub = pub;
            wrapper.src = adapter.getSlotId();

            AppContextHolder.pegBusiness("ad_send", pub, adapter.getSlotId());

            adapter.load(wrapper, context, request, params);
        }

        else if (listener != null)
            listener.onAdError(adapter, AdError.ADAPTER_NOT_FOUND);
    }

    final class InterstitialListenerWrapper extends TrackingListener implements InterstitialListener {

        public InterstitialListenerWrapper(AdSlotListener l)
        { super(l); }

        /**
         * Notifies the caller first, then rereads pub and the slot id from the loader's current
         * params and adapter. Replacing those fields after load therefore changes the tags on
         * ad_close.
         */
        @Override
        public final void onAdClosed(AdSlot slot) {
            listener.onAdClosed(slot);
            String pub = params.get(101, null);
            String src = adapter.getSlotId();
            AppContextHolder.pegBusiness("ad_close", pub, src);
        }

    }

}
