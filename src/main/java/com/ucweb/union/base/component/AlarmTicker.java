/*
 * Holds a base broadcast receiver that calls onTick only for broadcasts whose action was given to
 * its constructor.
 */
package com.ucweb.union.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class AlarmTicker {
    private AlarmTicker() { }

    /**
     * Receives the alarm broadcasts of its actions
     */
    public abstract static class AbstractAlarmReceiver extends BroadcastReceiver {
        /**
         * Filled from the constructor's actions; with none given, no broadcast ever ticks.
         */
        public final IntentFilter filter = new IntentFilter();

        protected AbstractAlarmReceiver(final String... actions) {
            for (final String action : actions) {
                filter.addAction(action);
            }
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // A null intent or an action outside the filter is ignored; onReceive is final, so
            // subclasses supply only onTick.
            if (intent != null && filter.hasAction(intent.getAction())) {
                onTick();
            }
        }

        protected abstract void onTick();
    }
}
