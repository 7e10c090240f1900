/*
 * Robolectric tests of the SDK's event logging after a fresh SdkInitializer.init against a local
 * server with no placements. The tests read a channel's files in the app's union_log directory:
 * the one being written, named after the channel, and those closed for upload, named with the
 * channel plus "_". They also check the uploads the server received and the upload times saved per
 * channel key. Firing the scheduled alarm drives the flushes, and the tests cover immediate
 * business uploads, a failed upload, the alarm's flush, the advertiser-id report, and the hourly
 * and daily channels' timing.
 */
package com.ucweb.union.ads.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.mob.SdkInitializer;
import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.log.store.UploadTimePreferences;
import com.ucweb.union.ads.mediation.stat.AdvertiserIdReporter;
import com.ucweb.union.ads.mediation.stat.MediationEvent;
import com.ucweb.union.ads.mediation.stat.cache.CacheConfigLarge;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.server.UnionServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    private UnionServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.server("{'placements': {}}");
        SdkInitializer.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The channel's files: the one being written (its name) and those closed for upload (name_...) */
    private static File[] files(final String name) {
        // A prefix match on the name takes both the file being written and the closed ones; name
        // plus "_" takes only the closed ones.
        final File[] files = new File(AppContextHolder.context.getFilesDir(), "union_log")
                .listFiles((dir, file) -> file.startsWith(name));
        // listFiles gives null when the directory does not exist yet, read here as no files.
        return files != null ? files : new File[0];
    }

    private static String written(final String name) throws Exception {
        final StringBuilder text = new StringBuilder();
        for (final File file : files(name)) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppContextHolder.context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the flush alarm, each time it is set, until the condition holds */
    private static void fireAlarmUntil(final Callable<Boolean> condition) throws Exception {
        TestHost.await(() -> {
            // The alarm is fired on every poll while one is scheduled, since each flush may set it
            // again.
            if (alarms().peekNextScheduledAlarm() != null) {
                alarms().fireAlarm(alarms().peekNextScheduledAlarm());
            }
            return condition.call();
        });
    }

    private static long uploadTime(final String key) {
        // 0 when the key has never had a time saved.
        return Services.get(UploadTimePreferences.class).getPreferences().getLong(key, 0);
    }

    @Test
    public void businessEventsAreUploadedAtOnceAndTheirFileDeleted() throws Exception {
        // The first business event is only written, not yet uploaded.
        AppContextHolder.pegBusiness("ad_send", "p1", "union");
        TestHost.await(() -> written("ECBMD").contains("ad_send"));
        assertTrue(server.uploads.isEmpty());

        // After the second event, both lines are expected in one upload, and the closed file is
        // deleted once it is accepted.
        AppContextHolder.pegBusiness("ad_receive", "p1", "union");
        TestHost.await(() -> server.uploads.size() == 1 && files("ECBMD_").length == 0);
        final String upload = server.uploads.get(0);
        assertTrue(upload, upload.contains("\"key\":\"ad_send\"") && upload.contains("\"key\":\"ad_receive\""));
        assertTrue(upload, upload.contains("\"page\":\"mediation\"") && upload.contains("\"pub\":\"p1\"")
                && upload.contains("\"src\":\"union\""));
        // A successful upload saves the channel's time.
        assertTrue(uploadTime(AppContextHolder.KEY_BUSINESS) > 0);
    }

    @Test
    public void aFailedUploadKeepsTheFileAndItsTime() throws Exception {
        // Stopping the server first makes every upload of this test fail.
        server.stop();
        AppContextHolder.pegBusiness("ad_send", "p1", "union");
        // the channel's opening ends an upload round: nothing to upload yet
        TestHost.await(() -> uploadTime(AppContextHolder.KEY_BUSINESS) > 0);
        final long opened = uploadTime(AppContextHolder.KEY_BUSINESS);
        final Field field = EventLogger.class.getDeclaredField("uploader");
        field.setAccessible(true);
        // The uploader is read by reflection so its bus registration can mark the start and end of
        // an upload round.
        final Uploader uploader = (Uploader) field.get(Services.get(EventLogger.class));

        AppContextHolder.pegBusiness("ad_show", "p1", "union");
        // the upload round: started, then ended
        TestHost.await(() -> uploader.bus.isRegistered(uploader));
        TestHost.await(() -> !uploader.bus.isRegistered(uploader));
        // The failed round leaves the time saved at opening and keeps the closed file with its
        // line.
        assertEquals(opened, uploadTime(AppContextHolder.KEY_BUSINESS));
        assertEquals(1, files("ECBMD_").length);
        assertTrue(written("ECBMD_").contains("ad_show"));
    }

    @Test
    public void theAlarmFlushesALineWrittenWithoutFlushing() throws Exception {
        AppContextHolder.pegBusiness("ad_send", "p1", "union");
        TestHost.await(() -> written("ECBMD").contains("ad_send"));
        // The line is written without flushing, so no closed file exists until the alarm fires.
        assertEquals(0, files("ECBMD_").length);

        fireAlarmUntil(() -> server.uploads.size() == 1 && files("ECBMD_").length == 0);
        assertTrue(server.uploads.get(0).contains("ad_send"));
    }

    @Test
    public void reportsTheAdvertiserIdOrTheClientsError() throws Exception {
        // The report at init writes has_id with the same id the app's google_ads_id preferences
        // hold.
        TestHost.await(() -> written("ECPMD").contains("advertiser_id"));
        final String id = AppContextHolder.context.getSharedPreferences("google_ads_id", Context.MODE_PRIVATE).getString("id", null);
        assertTrue(written("ECPMD"), written("ECPMD").contains("\"test_result\":\"has_id\",\"advertiser_id\":\"" + id + "\""));

        // Run on the test's main thread, the report writes the client's error text instead of an
        // id.
        new AdvertiserIdReporter().run();
        TestHost.await(() -> written("ECPMD").contains("\"test_result\":\"The advertising id is not read on the main thread\""));
    }

    @Test
    public void hourlyAndDailyChannelsUploadOnlyWhenTheirTimeHasPassed() throws Exception {
        final long now = System.currentTimeMillis();
        final UploadTimePreferences times = Services.get(UploadTimePreferences.class);
        // The core channel is stamped just now and EVPublic two hours back, so neither is due for
        // upload yet.
        times.saveTime(AppContextHolder.KEY_CORE, now);
        times.saveTime("EVPublic", now - 2 * 60 * 60 * 1000);
        // Waits for the large cache to be open and the id line written, so the flush below has
        // that line to close.
        TestHost.await(() -> Services.get(CacheConfigLarge.class).opened && written("ECPMD").contains("has_id"));
        Services.get(EventLogger.class).log("EVPublic", new MediationEvent("public", "daily"));
        TestHost.await(() -> written("PBUD").contains("daily"));

        fireAlarmUntil(() -> files("ECPMD_").length == 1 && files("PBUD_").length == 1);
        // what the flushes have posted is handled: no upload, their times have not passed
        Thread.sleep(200);
        // Idling runs what the flushes posted to the main looper before uploads are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.uploads.isEmpty());

        // Moving the core time two hours back makes it due; the new event's flush uploads it
        // together with the earlier has_id line.
        times.saveTime(AppContextHolder.KEY_CORE, now - 2 * 60 * 60 * 1000);
        AppContextHolder.pegCoreSdk(AppContextHolder.KEY_CORE, new MediationEvent("mediation", "hourly"));
        fireAlarmUntil(() -> String.join("", server.uploads).contains("hourly") && files("ECPMD_").length == 0);
        assertTrue(String.join("", server.uploads).contains("has_id"));
        // The time is saved again after the upload, while PBUD's daily file still waits.
        TestHost.await(() -> uploadTime(AppContextHolder.KEY_CORE) > now - 2 * 60 * 60 * 1000);
        assertEquals(1, files("PBUD_").length);
    }
}
