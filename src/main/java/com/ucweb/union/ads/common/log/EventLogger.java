/*
 * Stamps each log record with a random log_id and passes it to a per-key channel, then decides
 * when each channel's logs are uploaded. One private EventBus is shared with a LogCollector and an
 * Uploader. A FlushEvent from the collector is checked against the channel's upload policy and
 * last upload time, and an UploadKey from the uploader saves that time. Channels must be
 * registered first, because lines for unknown keys are dropped.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.common.log.model.LogRecord;
import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.ads.common.log.store.UploadTimePreferences;
import com.ucweb.union.base.service.Services;

import java.util.UUID;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;

public class EventLogger {
    private final EventBus bus;
    private final Uploader uploader;
    private final LogCollector logger;

    private EventLogger() {
        final EventBusBuilder config = EventBus.builder();
        // Exceptions thrown by subscribers are not re-posted as events on this bus.
        config.sendSubscriberExceptionEvent(false);
        bus = config.build();
        bus.register(this);

        logger = new LogCollector(bus);
        uploader = new Uploader(bus);
    }

    public final void log(final String key, LogRecord event) {
        event.put("log_id", UUID.randomUUID().toString());
        logger.appendLog(key, event.toString() + System.getProperty("line.separator"), event.immediate);
    }

    public final void register(final String key, Class<? extends LogChannel> clazz) {
        final LogChannel container = Services.get(clazz);

        logger.register(key, container);
        uploader.register(key, container);
    }

    public void onEvent(LogCollector.FlushEvent event) {
        boolean upload = false;

        // A key that was never uploaded reads as 0, so an hourly or daily channel uploads on its
        // first flush. Math.abs also uploads when the saved time is ahead of the clock by more
        // than the interval. Any other policy value never uploads.
        final long lastTime = Services.get(UploadTimePreferences.class).getPreferences().getLong(event.key, 0);
        switch (event.entry.uploadPolicy) {
            case 4096: //每小时
                if (Math.abs(System.currentTimeMillis() - lastTime) > 60 * 60 * 1000) {
                    upload = true;
                }
                break;
            case 2048: { //每天
                if (Math.abs(System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000) {
                    upload = true;
                }
                break;
            }
            case 1024: // 立即上传
                upload = true;
                break;
        }

        if (upload) {
            uploader.upload(event.key, event.entry);
        }
    }

    public void onEvent(Uploader.UploadKey event) {
        Services.get(UploadTimePreferences.class).saveTime(event.key, System.currentTimeMillis());
    }
}
