/*
 * Declares a StandardEvent stat cache config named ECBMD. The constructor passes 1024, while
 * getMaxSize is overridden to return 2048. Its tag string is the same as CacheConfigSmall's.
 */
package com.ucweb.union.ads.mediation.stat.cache;

import com.ucweb.union.ads.common.stat.cache.SizedCacheConfig;
import com.ucweb.union.ads.common.stat.event.Event;
import com.ucweb.union.ads.common.stat.event.StandardEvent;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class CacheConfigMedium extends SizedCacheConfig {

    protected CacheConfigMedium() {
        super("ECBMD", 1024);
    }

    @Override
    protected final long getMaxSize() {
        return 2048;
    }

    @Override
    public final String getTag() {
        return "ws3iG0irGYImYfq1dxotLw";
    }

    @Override
    public final Class<? extends Event> getEventClass() {
        return StandardEvent.class;
    }

}
