/*
 * Wraps an optional AdSlotListener and forwards each callback to it before logging a business
 * event tagged with pub and src. Loads log ad_receive, shows log ad_show and clicks log
 * user_click. Errors are only forwarded, with no event.
 */
package com.ucweb.union.ads.mediation.stat;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter2.AdSlot;
import com.ucweb.union.ads.mediation.adapter2.AdSlotListener;

public class TrackingListener implements AdSlotListener {

    /**
     * Loaders set these after construction and before the adapter loads; each event reads them at
     * callback time.
     */
    public String pub;
    public String src;

    /**
     * May be null, in which case callbacks only log events.
     */
    private final AdSlotListener listener;

    public TrackingListener(AdSlotListener l)
    { listener = l; }

    @Override
    public final void onAdError(AdSlot slot, AdError error)
    { if (listener != null) listener.onAdError(slot, error); }

    @Override
    public final void onAdLoaded(AdSlot slot)
    {
        if (listener != null) listener.onAdLoaded(slot);
        AppContextHolder.pegBusiness("ad_receive", pub, src);
    }

    @Override
    public final void onAdShow(AdSlot slot)
    {
        if (listener != null) listener.onAdShow(slot);
        AppContextHolder.pegBusiness("ad_show", pub, src);
    }

    @Override
    public final void onClicked(AdSlot slot)
    {
        if (listener != null) listener.onClicked(slot);
        AppContextHolder.pegBusiness("user_click", pub, src);
    }

}
