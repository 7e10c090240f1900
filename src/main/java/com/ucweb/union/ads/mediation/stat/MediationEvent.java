/*
 * Builds mediation stat events, with each constructor choosing the page and key passed to
 * StatEvent. Depending on the constructor, it adds a user_hash field, pub and src fields, or
 * nothing.
 */
package com.ucweb.union.ads.mediation.stat;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.stat.event.StatEvent;

public final class MediationEvent extends StatEvent
{

    public MediationEvent()
    { put("user_hash", AppContextHolder.generateUserHash()); }

    /**
     * Unlike the other constructors, this one adds no extra fields.
     */
    public MediationEvent(String key)
    { super("union_webview", key); }

    public MediationEvent(String page, String key)
    { super(page, key); put("user_hash", AppContextHolder.generateUserHash()); }

    /**
     * Tags the event with pub and src but adds no user_hash.
     */
    public MediationEvent(String key, String pub, String src)
    { super("mediation", key); put("pub", pub); put("src", src); }

}
