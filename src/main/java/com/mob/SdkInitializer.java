/*
 * Starts the union SDK once the app has set MobUtils.context. The context is copied into
 * AppContextHolder first, because the later steps and the SDK's helpers read it from there. The
 * event handler then starts, and the four stat channels are registered with the shared EventLogger
 * under their keys. Last, AdvertiserIdReporter is queued on the worker pool, so it runs off the
 * calling thread.
 */
package com.mob;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.log.EventLogger;
import com.ucweb.union.ads.mediation.stat.AdvertiserIdReporter;
import com.ucweb.union.ads.mediation.stat.cache.CacheConfigLarge;
import com.ucweb.union.ads.mediation.stat.cache.CacheConfigMedium;
import com.ucweb.union.ads.mediation.stat.cache.CacheConfigPublic;
import com.ucweb.union.ads.mediation.stat.cache.CacheConfigSmall;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.base.thread.WorkerPool;
import com.ucweb.union.events.EventHandler;

/**
 * Starts the union SDK in the app's context
 */
public final class SdkInitializer {
    private SdkInitializer() { }

    public static void init() {
        AppContextHolder.context = MobUtils.context;
        new EventHandler().start();

        final EventLogger logger = Services.get(EventLogger.class);
        logger.register(AppContextHolder.KEY_CORE, CacheConfigLarge.class);
        logger.register(AppContextHolder.KEY_BUSINESS, CacheConfigMedium.class);
        logger.register("EVBusinessDefault", CacheConfigSmall.class);
        logger.register("EVPublic", CacheConfigPublic.class);

        WorkerPool.executor.execute(new AdvertiserIdReporter());
    }
}
