/*
 * Runs one native ad load as an AdTask: callers set the public fields, then call run or load. load
 * wraps the listener in a tracking wrapper tagged with a pub value from params and the slot id,
 * logs ad_send, and passes the wrapper to the adapter. If the adapter throws an AdException, the
 * listener gets INTERNAL_ERROR directly, bypassing the wrapper.
 */
package com.ucweb.union.ads.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.AdSlotListener;
import com.ucweb.union.ads.mediation.adapter2.NativeAdapter;
import com.ucweb.union.ads.mediation.adapter2.NativeListener;
import com.ucweb.union.ads.mediation.stat.TrackingListener;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;

public class NativeLoader implements AdTask {

    private static final String TAG = NativeLoader.class.getSimpleName();

    private final Context context;

    private NativeListenerWrapper wrapper;

    public NativeAdapter adapter;
    public NativeListener listener;
    public AdAssetMap params;
    public AdvertiserConfig request;

    @Override
    public void run() {
        load();
    }

    public NativeLoader(Context context) {
        this.context = context;
    }

    @Override
    public final AdvertiserConfig getRequest() {
        return request;
    }

    public final void load() {
        String pub;

        // With a listener but no adapter, the listener gets ADAPTER_NOT_FOUND with a null slot;
        // with neither, only a log line is written.
        if (adapter != null && listener != null) {
            // params must be non-null here; its value under key 101 becomes pub.
            pub = params.get(101, null);
            wrapper = new NativeListenerWrapper(listener);

            wrapper.pub = pub;
            wrapper.src = adapter.getSlotId();

            AppContextHolder.pegBusiness("ad_send", pub, adapter.getSlotId());

            // Only AdException is caught; any other exception propagates out of load and run.
            try {
                adapter.load(wrapper, context, request, params);
            }

            catch (final AdException e)
            {
                Log.i(TAG, e.getMessage());
                listener.onAdError(adapter, AdError.INTERNAL_ERROR);
            }
        }

        else if (listener != null)
            listener.onAdError(adapter, AdError.ADAPTER_NOT_FOUND);
        else
            Log.i(TAG, "Request native data has occurs an error.");
    }

    final class NativeListenerWrapper extends TrackingListener implements NativeListener {

        public NativeListenerWrapper(AdSlotListener l)
        { super(l); }

        /**
         * The caller gets two callbacks for one native load: first onAdLoaded through the wrapped
         * listener, which also logs ad_receive, then onNativeAdLoaded with the task and the
         * assets.
         */
        @Override
        public final void onNativeAdLoaded(AdSlot slot, AdTask task, AdAssetMap params)
        {
            super.onAdLoaded(slot);
            listener.onNativeAdLoaded(slot, task, params);
        }

    }

}
