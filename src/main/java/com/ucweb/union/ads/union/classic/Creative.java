/*
 * Base for rendered creatives, holding the parsed CreativeInfo and the CreativeCallback.
 * CreativeCallback forwards a creative's events to the owning ClassicAd's adListener, and on a
 * click it opens the click URL before reporting the click.
 */
package com.ucweb.union.ads.union.classic;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.log.EventLogger;
import com.ucweb.union.ads.common.stat.event.Event;
import com.ucweb.union.ads.union.track.ClickHandler;
import com.ucweb.union.base.service.Services;

public abstract class Creative {
    public final static class CreativeCallback {
        public final void onFail(final AdError error) {
            owner.adListener.onAdError(error);
        }

        public final void onSuccess() {
            owner.adListener.onAdLoaded(owner);
        }

        public final void onClick() {
            final ClassicAd ad = owner;
            // A click is ignored while the owner has no parsed data.
            if (ad.creativeInfo != null) {
                ClickHandler.open(ad.creativeInfo.getClickUrl());
                ad.adListener.onAdClicked();
            }
        }

        public final void track(final String eventType, final Event event) {
            // Each tracked event is tagged with "pub", set to the owner config's placement id,
            // before it goes to the EventLogger service.
            event.put("pub", owner.config.getString("placement_id"));
            Services.get(EventLogger.class).log(eventType, event);
        }

        // members
        private ClassicAd owner;

        // constructors
        CreativeCallback(final ClassicAd owner) {
            this.owner = owner;
        }
    }

    public Creative(final CreativeInfo info, final CreativeCallback callback) {
        data = info;
        listener = callback;
    }

    public abstract View getView();

    public void destroy() {

    }

    public CreativeInfo data;
    public CreativeCallback listener;
}
