package com.ucweb.union.ads.common.stat.event;

/**
 * An event stamped with its time
 */
public class StandardEvent extends Event {
    public StandardEvent() {
        put("time", String.valueOf(System.currentTimeMillis()));
    }
}
