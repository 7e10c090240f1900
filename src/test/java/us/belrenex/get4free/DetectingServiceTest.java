/*
 * Tests the clap-detecting service against the Microphone shadow of MediaRecorder. That shadow's
 * prepare fails when the output file's folder is missing. Its getMaxAmplitude hands out, one read
 * at a time, the values a test has queued. start() creates the service and delivers a command with
 * action "start". The amplitude queue is static, so values left over by one test stay visible to
 * the next.
 */
package us.belrenex.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;

import com.ucweb.union.TestHost;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetectingServiceTest.Microphone.class)
public class DetectingServiceTest {
    /** The host's microphone: the amplitudes it hears, in order, waiting for each; no storage, no recording */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The test fills this queue and the service drains it through getMaxAmplitude; being
         * blocking, it lets a read wait until a value arrives.
         */
        static final BlockingQueue<Integer> amplitudes = new LinkedBlockingQueue<>();

        @Implementation
        @SneakyThrows
        protected void prepare() {
            // Missing storage is modelled by the output path's parent not being a directory; the
            // IOException then leaves prepare through @SneakyThrows, without a throws clause.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                throw new IOException("no storage");
            }
        }

        @Implementation
        protected int getMaxAmplitude() throws InterruptedException {
            // A null after five seconds means the service read more values than the test queued,
            // and the AssertionError makes that fail instead of hang.
            final Integer amplitude = amplitudes.poll(5, TimeUnit.SECONDS);
            if (amplitude == null) {
                throw new AssertionError("the microphone has nothing more to hear");
            }
            return amplitude;
        }
    }

    private static ServiceController<DetectingService> start() {
        return Robolectric.buildService(DetectingService.class, new Intent().putExtra("action", "start")).create().startCommand(0, 1);
    }

    @Test
    public void aClapAboveTheThresholdOpensTheAlarmScreen() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        final ServiceController<DetectingService> service = start();
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // The service must stop after reading the first four values, leaving the final 0 unread,
        // which the poll after the wait checks.
        Microphone.amplitudes.addAll(Arrays.asList(0, 4000, 18000, 25000, 0));
        TestHost.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(Integer.valueOf(0), Microphone.amplitudes.poll());
        final Intent alarm = MainActivityTest.nextStarted();
        assertEquals(ClapDetectedActivity.class.getName(), alarm.getComponent().getClassName());
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void withoutStorageTheServiceStopsAtOnce() {
        // Deleting the storage folder makes prepare throw, so the service stops itself during the
        // start command and opens no alarm screen.
        Environment.getExternalStorageDirectory().delete();
        assertTrue(shadowOf(start().get()).isStoppedBySelf());
        assertNull(MainActivityTest.nextStarted());
    }
}
