/*
 * Tests the launch screen against the union server, which AppHost starts fresh for each test and
 * tearDown stops. The test waits for two interstitials, follows an ad click to the store, then
 * ticks vibrate and presses start. The choices must be saved in the "test" preferences,
 * DetectingService started with action "start", the home screen opened and the launch screen
 * finishing.
 */
package us.belrenex.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.ucweb.union.server.UnionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private UnionServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchScreenSavesTheChoicesAndStartsTheService() throws Exception {
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // the interstitial of onCreate, the banner of onResume
        MainActivityTest.awaitInterstitial();
        MainActivityTest.awaitInterstitial();

        // nextStarted pops the next intent in the queue, so the two interstitials have to be
        // consumed first for the store intent to come next.
        launch.findViewById(R.id.ad3).performClick();
        assertEquals("market://details?id=masti.mygfnameringtonemaker", MainActivityTest.nextStarted().getDataString());

        ((CheckBox) launch.findViewById(R.id.vibrate_checkbox)).setChecked(true);
        launch.findViewById(R.id.image_start).performClick();
        final SharedPreferences preferences = launch.getSharedPreferences("test", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("vibrate", false));
        // The flashlight box was left unticked, so false must have been written; the default true
        // would show that nothing was saved.
        assertFalse(preferences.getBoolean("flashlight", true));

        final Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DetectingService.class.getName(), service.getComponent().getClassName());
        assertEquals("start", service.getStringExtra("action"));
        // The home screen is the next activity started, which sends the user out of the app.
        assertTrue(MainActivityTest.nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(launch.isFinishing());
    }
}
