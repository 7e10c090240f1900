package com.ucweb.union.ads.common.stat.cache;

import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.ads.common.stat.event.Event;
import com.ucweb.union.base.app.AppEnv;

/**
 * A stat channel, uploaded daily unless it says otherwise; its file is closed for upload when flushed
 */
public abstract class CacheConfig extends LogChannel {
    protected CacheConfig(final String name) {
        this(name, 2048);
    }

    protected CacheConfig(final String name, final int uploadPolicy) {
        super(name, uploadPolicy);
    }

    /**
     * The app key the stats server files the channel's logs under
     */
    public abstract String getTag();

    public abstract Class<? extends Event> getEventClass();

    @Override
    public final String getUploadUrl() {
        return AppEnv.url("https://stats.example/ulog/v1/upload") + "?app=" + getTag();
    }

    @Override
    protected long getMaxSize() {
        return Long.MAX_VALUE;
    }
}
