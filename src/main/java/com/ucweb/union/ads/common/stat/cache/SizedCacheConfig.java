package com.ucweb.union.ads.common.stat.cache;

/**
 * A stat channel whose file is also closed for upload once it has reached its maximum size
 */
public abstract class SizedCacheConfig extends CacheConfig {
    protected SizedCacheConfig(final String name, final int uploadPolicy) {
        super(name, uploadPolicy);
    }

    @Override
    protected long getMaxSize() {
        // Every sized channel shares this limit unless a subclass overrides it.
        return 8192;
    }
}
