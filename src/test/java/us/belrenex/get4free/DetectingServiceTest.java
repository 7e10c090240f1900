package us.belrenex.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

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
    /** The host's microphone: the amplitudes it hears, in order */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final Queue<Integer> amplitudes = new ArrayDeque<>();

        @Implementation
        protected int getMaxAmplitude() {
            if (amplitudes.isEmpty()) {
                throw new AssertionError("the microphone has nothing more to hear");
            }
            return amplitudes.poll();
        }
    }

    @Test
    public void aClapAboveTheThresholdOpensTheAlarmScreen() {
        Microphone.amplitudes.addAll(Arrays.asList(0, 4000, 18000, 25000, 0));
        final ServiceController<DetectingService> service = Robolectric.buildService(DetectingService.class,
                new Intent().putExtra("action", "start")).create().startCommand(0, 1);

        assertEquals(1, Microphone.amplitudes.size());
        final Intent alarm = MainActivityTest.nextStarted();
        assertEquals(ClapDetectedActivity.class.getName(), alarm.getComponent().getClassName());
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
