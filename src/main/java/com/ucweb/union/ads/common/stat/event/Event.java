/*
 * A LogRecord for stat channels that adds no fields or behaviour.
 */
package com.ucweb.union.ads.common.stat.event;

import com.ucweb.union.ads.common.log.model.LogRecord;

public class Event extends LogRecord {
}
