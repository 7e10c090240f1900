package com.ucweb.union.ads.common.stat.event;

/**
 * An event of its own values only
 */
public class SimpleEvent extends Event {
}
