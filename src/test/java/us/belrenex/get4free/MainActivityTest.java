/*
 * Tests the main screen and holds the helpers other tests share. nextStarted pops the next
 * activity intent the application started, or returns null. awaitInterstitial keeps popping until
 * one of them is InterstitialActivity, discarding any intents before it. The test checks the
 * visible views and the animated ad strip, the help dialog, both share buttons, both ad links, and
 * the start button to LaunchActivity. It then presses back, with an interstitial expected after
 * the first screen, after start and after back.
 */
package us.belrenex.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ucweb.union.TestHost;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.server.UnionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private UnionServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void awaitInterstitial() throws Exception {
        TestHost.await(() -> {
            final Intent intent = nextStarted();
            return intent != null && InterstitialActivity.class.getName().equals(intent.getComponent().getClassName());
        });
    }

    @Test
    public void mainScreenOpensWithItsViewsAndJobs() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitInterstitial();
        for (final int id : new int[] {R.id.image_description, R.id.image_start, R.id.image_share, R.id.image_menu, R.id.ad1, R.id.ad4}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The ad strip has an animation that never ends; AppHost pauses the Choreographer so its
        // frames come only when asked for.
        assertNotNull(main.findViewById(R.id.ads).getAnimation());

        main.findViewById(R.id.image_description).performClick();
        assertEquals("How to use?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The share and menu buttons open the same share chooser, so one loop checks both.
        for (final int id : new int[] {R.id.image_share, R.id.image_menu}) {
            main.findViewById(id).performClick();
            final Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the actual share intent in EXTRA_INTENT.
            final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Get4Free", share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("http://www.9apps.com/jump/down/us.belrenex.get4free/app/?page=detail", share.getStringExtra(Intent.EXTRA_TEXT));
        }

        main.findViewById(R.id.ad1).performClick();
        assertEquals("market://details?id=masti.mygfnameringtonemaker", nextStarted().getDataString());
        main.findViewById(R.id.ad2).performClick();
        assertEquals("market://details?id=com.parisdeveloper.dictionary.all.language.success", nextStarted().getDataString());

        main.findViewById(R.id.image_start).performClick();
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
        awaitInterstitial();

        // Going back must finish the main screen and still be followed by an interstitial.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        awaitInterstitial();
    }
}
