package com.ucweb.union.ads.common.stat.event;

/**
 * A stat of a page (the part of the SDK) and a key (what happened)
 */
public class StatEvent extends StandardEvent {
    public StatEvent() {
    }

    public StatEvent(final String page, final String key) {
        put("page", page);
        put("key", key);
    }
}
