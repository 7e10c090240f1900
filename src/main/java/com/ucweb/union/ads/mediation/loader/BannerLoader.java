package com.ucweb.union.ads.mediation.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.AdSlotListener;
import com.ucweb.union.ads.mediation.adapter2.BannerAdapter;
import com.ucweb.union.ads.mediation.adapter2.ClosableAdListener;
import com.ucweb.union.ads.mediation.stat.TrackingListener;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;

/**
 * Runs one banner ad load as an AdTask: callers set the public fields, then call run or load. load
 * wraps the listener so that load, show and click callbacks also log tracking events tagged with a
 * pub value from params and the slot id. It then logs ad_send and hands the wrapper to the
 * adapter.
 */
public class BannerLoader implements AdTask {

    private static final String TAG = BannerLoader.class.getSimpleName();

    private final Context context;

    private ClosableListenerWrapper wrapper;

    public BannerAdapter adapter;
    public ClosableAdListener listener;
    public AdAssetMap params;
    public AdvertiserConfig request;

    @Override
    public void run() {
        load();
    }

    public BannerLoader(Context context) {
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
            wrapper = new ClosableListenerWrapper(listener);

            wrapper.pub = pub;
            wrapper.src = adapter.getSlotId();

            AppContextHolder.pegBusiness("ad_send", pub, adapter.getSlotId());

            adapter.load(wrapper, context, request, params);
        }

        else if (listener != null)
            listener.onAdError(adapter, AdError.ADAPTER_NOT_FOUND);
    }

    final class ClosableListenerWrapper extends TrackingListener implements ClosableAdListener
    {

        public ClosableListenerWrapper(AdSlotListener l)
        { super(l); }

        /**
         * Forwards the close to the loader's listener field without logging a tracking event.
         */
        @Override
        public final void onClosed(AdSlot slot)
        { listener.onClosed(slot); }

    }

}
