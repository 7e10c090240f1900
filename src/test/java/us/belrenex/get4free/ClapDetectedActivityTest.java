/*
 * Tests the alarm screen, which rings, vibrates, turns on the torch and blinks its background,
 * reading its private fields by reflection. setUp declares the camera and flash features and turns
 * on vibrate and flashlight in the "test" preferences. Each test ends the alarm a different way:
 * the cancel button, back, or leaving the lifecycle. assertStopped then checks the same end state
 * every time: no player, no camera, not running, not vibrating, and both preferences removed.
 */
package us.belrenex.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.ucweb.union.TestHost;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ClapDetectedActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for each data source it is given; here 3000 is the
        // duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("vibrate", true).putBoolean("flashlight", true).commit();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass would throw NoSuchFieldException.
     */
    private static Object field(final Object owner, final String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void assertStopped(final ClapDetectedActivity alarm) throws Exception {
        // The player belongs to the activity's detector, so it is reached in two hops.
        assertNull(field(field(alarm, "detector"), "player"));
        assertNull(field(alarm, "camera"));
        assertFalse((Boolean) field(alarm, "running"));
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Stopping must remove both keys rather than set them to false, so contains is checked.
        assertFalse(context.getSharedPreferences("test", Context.MODE_PRIVATE).contains("vibrate"));
        assertFalse(context.getSharedPreferences("test", Context.MODE_PRIVATE).contains("flashlight"));
    }

    @Test
    public void alarmRingsVibratesFlashesUntilCancelled() throws Exception {
        final ClapDetectedActivity alarm = Robolectric.buildActivity(ClapDetectedActivity.class).setup().get();

        final MediaPlayer player = (MediaPlayer) field(field(alarm, "detector"), "player");
        assertTrue(player.isPlaying() && player.isLooping());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ((Camera) field(alarm, "camera")).getParameters().getFlashMode());
        // The background becomes a ColorDrawable only once blinking starts, so the test waits for
        // that. It then waits for the colour to change, e.g. from white to black, which shows that
        // it alternates.
        TestHost.await(() -> alarm.findViewById(R.id.background).getBackground() instanceof ColorDrawable);
        final int first = ((ColorDrawable) alarm.findViewById(R.id.background).getBackground()).getColor();
        assertTrue(first == Color.WHITE || first == Color.BLACK);
        TestHost.await(() -> ((ColorDrawable) alarm.findViewById(R.id.background).getBackground()).getColor() != first);

        alarm.findViewById(R.id.cancel).performClick();
        assertStopped(alarm);
    }

    @Test
    public void backStopsItAllAndCloses() throws Exception {
        // With flashlight off in the preferences, the camera is never opened, even though the
        // device has a flash.
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("flashlight", false).commit();
        final ActivityController<ClapDetectedActivity> alarm = Robolectric.buildActivity(ClapDetectedActivity.class).setup();
        assertNull(field(alarm.get(), "camera"));

        alarm.get().onBackPressed();
        assertStopped(alarm.get());
        assertTrue(alarm.get().isFinishing());
    }

    @Test
    public void aResumeKeepsTheAlarmGoingAndLeavingTheScreenStopsIt() throws Exception {
        // Here the device has no flash while the preference is on: the camera is still opened, but
        // it is not put in torch mode.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        final ActivityController<ClapDetectedActivity> alarm = Robolectric.buildActivity(ClapDetectedActivity.class).setup();
        final Object player = field(field(alarm.get(), "detector"), "player");
        final Camera camera = (Camera) field(alarm.get(), "camera");
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // A pause and resume must keep the very same player and camera, so assertSame compares
        // identity.
        alarm.pause().resume();
        assertSame(player, field(field(alarm.get(), "detector"), "player"));
        assertSame(camera, field(alarm.get(), "camera"));

        // Leaving the screen through pause, stop and destroy must release everything, just as
        // cancel and back do.
        alarm.pause().stop().destroy();
        assertStopped(alarm.get());
    }
}
