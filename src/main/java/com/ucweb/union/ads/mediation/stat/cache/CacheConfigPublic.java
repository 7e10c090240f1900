/*
 * Declares a SimpleEvent stat cache config named PBUD on the plain CacheConfig base, with no size
 * argument. Its tag string is the same as CacheConfigLarge's.
 */
package com.ucweb.union.ads.mediation.stat.cache;

import com.ucweb.union.ads.common.stat.cache.CacheConfig;
import com.ucweb.union.ads.common.stat.event.Event;
import com.ucweb.union.ads.common.stat.event.SimpleEvent;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class CacheConfigPublic extends CacheConfig {

    protected CacheConfigPublic() {
        super("PBUD");
    }

    @Override
    public final String getTag() {
        return "0652abada25c";
    }

    @Override
    public final Class<? extends Event> getEventClass() {
        return SimpleEvent.class;
    }

}
