/*
 * On each alarm tick, marks every channel whose key is in LogCollector.flushKeys as flush-pending,
 * posts a state 8 event to those that are not writing, then empties the set.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.component.AlarmTicker;

final class TickReceiver extends AlarmTicker.AbstractAlarmReceiver {
    private LogCollector collector;
    TickReceiver(LogCollector collector, String... actions) {
        super(actions);
        this.collector = collector;
    }

    @Override
    protected final void onTick() {
        for (String key : collector.flushKeys) {
            if (collector.entries.containsKey(key)) {
                final LogChannel container = collector.entries.get(key);
                // flushPending is set even on a channel that is busy writing. Only idle channels
                // also get the event.
                container.flushPending = true;
                if (!container.writing) {
                    container.getBus().post(new StateEvent(container, 8, 0));
                }
            }
        }
        collector.flushKeys.clear();
    }
}
