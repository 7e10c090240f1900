/*
 * Buffers log lines per channel key and drives each LogChannel through that channel's own event
 * bus. Lines go to a worker task that either adds them to an open channel or holds them in
 * pendingLines and asks the channel to open. Store events then come back on the main thread. They
 * replay held lines, announce a flush on the owner's bus, or arm a one-minute alarm after which
 * TickReceiver marks the keys in flushKeys for flushing.
 */
package com.ucweb.union.ads.common.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.component.TaskDispatcher;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.data.StoreEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class LogCollector {
    static final String TAG = LogCollector.class.getSimpleName();
    private static final String ACTION_WRITE_TICK = LogCollector.class.getName() + ".WriteTick";

    final Map<String, LogChannel> entries;
    /**
     * Lines logged before the channel opened, kept per key until the -100 store event replays them
     * as one combined line.
     */
    final Map<String, List<String>> pendingLines;
    /**
     * Keys waiting for the alarm tick. TickReceiver reads this set and empties it after each tick.
     */
    final Set<String> flushKeys;

    private final AlarmTicker.AbstractAlarmReceiver ticker;
    private final EventBus bus;

    public LogCollector(EventBus bus) {
        this.bus = bus;
        this.entries = new HashMap<>();
        this.pendingLines = new HashMap<>();
        this.flushKeys = new HashSet<>();
        this.ticker = new TickReceiver(this, ACTION_WRITE_TICK);
    }

    final void register(String key, LogChannel channel) {
        // Empty and already-registered keys are ignored, so the first channel for a key stays.
        // Subscribing to the channel's bus is how this object gets its StoreEvents.
        if (!StringUtils.isEmpty(key) && !entries.containsKey(key)) {
            entries.put(key, channel);
            pendingLines.put(key, new ArrayList<>());
            channel.getBus().register(this);
        }
    }

    public final void appendLog(final String key, final String line, final boolean flushNow) {
        if (entries.containsKey(key)) {
            TaskDispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    LogChannel container = entries.get(key);
                    if (container.opened) {
                        container.lines.add(line);
                        // flushNow can only raise the flag. Once one line asked for a flush, later
                        // non-urgent lines leave it set.
                        if (!container.flushPending) {
                            container.flushPending = flushNow;
                        }

                        // A state 4 event is posted only when the channel is not writing.
                        // Otherwise the line just joins the list.
                        if (!container.writing) {
                            container.getBus().post(new StateEvent(container, 4, 0));
                        }
                    } else {
                        pendingLines.get(key).add(line);
                        // A state 1 event is posted only while the channel is neither opening nor
                        // opened, so lines arriving during opening only queue.
                        if (!container.opening && !container.opened) {
                            container.getBus().post(new StateEvent(container, 1, 0));
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(StoreEvent event) {
        final LogChannel container = (event.source instanceof LogChannel) ? (LogChannel) event.source : null;
        if (container == null) {
            return;
        }

        String key = null;
        // The source is matched by identity, so a channel not registered under any key is ignored.
        for (Map.Entry<String, LogChannel> entry : entries.entrySet()) {
            if (entry.getValue() == container) {
                key = entry.getKey();
                break;
            }
        }
        if (StringUtils.isEmpty(key)) {
            return;
        }

        switch (event.code) {
            case -100: {
                // lines queued before the store was ready are written now
                if (pendingLines.containsKey(key) && !pendingLines.get(key).isEmpty()) {
                    final List<String> lines = pendingLines.get(key);
                    final StringBuilder builder = new StringBuilder();
                    for (String line : lines) {
                        builder.append(line);
                    }
                    appendLog(key, builder.toString(), false);
                }
            } //没有break
            case -101: {
                // Also reached from -100. Removing the key means a pending tick skips this
                // channel, and the owner then decides about uploading.
                flushKeys.remove(key);

                bus.post(new FlushEvent(key, container));
                break;
            }
            case -102: {
                flushKeys.add(key);

                final Intent intent = new Intent();
                intent.setAction(ACTION_WRITE_TICK);
                final Context context = AppContextHolder.context;
                // The same action and request code give the same PendingIntent, so cancel then set
                // moves an earlier alarm instead of adding one. For example, -102 at 0 s and again
                // at 30 s gives a single tick at 90 s on the elapsed-time clock.
                final PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                context.registerReceiver(ticker, ticker.filter);
                final AlarmManager alarmManager = (AlarmManager) AppContextHolder.context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(broadcast);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000L, broadcast);
                break;
            }
        }
    }

    /**
     * Posted on the owner's bus so it can decide whether the channel under this key is uploaded.
     */
    public static final class FlushEvent {
        public final String key;
        public final LogChannel entry;
        public FlushEvent(String key, LogChannel entry) {
            this.key = key;
            this.entry = entry;
        }
    }
}
