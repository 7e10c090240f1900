/*
 * Tests UnionAdapter against a local UnionServer that TestHost starts with a fixed set of
 * placements. Each test records the listener events for an interstitial, banner or native load, or
 * for a failure. Every test passes the shared Recorder to adapter.load, and the listener interface
 * it is cast to selects the ad kind. It then waits with TestHost.await, because the outcome
 * arrives asynchronously. Events are compared as the Recorder's list text, so both their order and
 * their spelling matter.
 */
package com.ucweb.union.ads.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.union.Recorder;
import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter2.ClosableAdListener;
import com.ucweb.union.ads.mediation.adapter2.InterstitialListener;
import com.ucweb.union.ads.mediation.adapter2.NativeListener;
import com.ucweb.union.ads.mediation.loader.NativeLoader;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.server.UnionServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnionAdapterTest {
    /**
     * JSON fields shared by every ad in the fake config; the tests expect the {server} part of
     * click_url to come back as server.address() followed by the path.
     */
    private static final String AD = "'ad_type': 'half_screen', 'campaign_id': 'c1', 'click_url': '{server}/union/click/c1'";

    private UnionServer server;
    private final Recorder recorder = new Recorder();
    private final UnionAdapter adapter = new UnionAdapter();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // p1 carries one half-screen image ad with a beacon, plus one native entry; broken points
        // its image at missing.png, which the 'images' map does not hold; blank has empty html
        // content; video uses a creative type the adapter rejects.
        server = TestHost.server("{'placements': {"
                + "'p1': {'ads': [{" + AD + ", 'creative_type': 'image', 'img_url': '{server}/union/img/c1.png',"
                + "  'beacon_urls': ['{server}/union/beacon/c1']}],"
                + "  'native': [{'app_name': 'Clap Finder', 'description': 'Find it', 'click_url': '{server}/union/click/n1',"
                + "    'click_tracks': ['{server}/union/click/n1-track'], 'icons': [{'url': '{server}/union/img/i.png', 'pixel': '64x64'}],"
                + "    'banners': [{'url': '{server}/union/img/b.png'}]}]},"
                + "'empty': {},"
                + "'broken': {'ads': [{" + AD + ", 'creative_type': 'image', 'img_url': '{server}/union/img/missing.png'}]},"
                + "'blank': {'ads': [{" + AD + ", 'creative_type': 'html', 'content': ''}]},"
                + "'video': {'ads': [{" + AD + ", 'creative_type': 'video'}]}},"
                + "'images': {'c1.png': '" + TestHost.PNG + "'}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an advertiser entry for the given placement with state 1, which SettingRequestTest
     * shows is read as active.
     */
    private static AdvertiserConfig config(final String placementId) throws Exception {
        return new AdvertiserConfig(new JSONObject().put("advertiser", "union").put("state", 1).put("placement_id", placementId));
    }

    /**
     * Pops the next intent started through the application context; each call consumes one intent,
     * and null comes back when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) AppContextHolder.context).getNextStartedActivity();
    }

    /**
     * The event count is taken before loading so that the wait ends on this load's outcome, even
     * when earlier loads already left events, as in the failures test that runs four loads in a
     * row.
     */
    private void loadInterstitial(final String placementId) throws Exception {
        final int before = recorder.events.size();
        adapter.load((InterstitialListener) recorder, AppContextHolder.context, config(placementId), new AdAssetMap());
        TestHost.await(() -> recorder.events.size() > before);
    }

    @Test
    public void interstitialIsLoadedShownClickedAndClosed() throws Exception {
        loadInterstitial("p1");
        assertEquals("[loaded]", recorder.events.toString());

        // show starts InterstitialActivity instead of drawing in place, so the test builds that
        // activity from the captured intent and drives its views.
        adapter.show();
        final Intent intent = nextStarted();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        // The content root holds one ViewGroup: child 0 is the ad image and child 1 is the close
        // control, and the clicks below rely on that order.
        final ViewGroup root = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        final ImageView image = (ImageView) root.getChildAt(0);
        assertNotNull(image.getDrawable());
        // The beacon request is sent asynchronously after the image shows, so it is awaited rather
        // than asserted at once.
        TestHost.await(() -> server.hits.contains("/union/beacon/c1"));
        assertEquals("[loaded, show]", recorder.events.toString());

        // A click on the image starts an activity whose data is the ad's click_url, and the
        // listener hears a click.
        image.performClick();
        assertEquals(server.address() + "/union/click/c1", nextStarted().getDataString());
        assertTrue(recorder.heard("click"));

        // The close control finishes the activity; "closed" is only expected after the activity is
        // also paused, stopped and destroyed.
        root.getChildAt(1).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[loaded, show, click, closed]", recorder.events.toString());

        // A second show of an ad that was already shown reports error 1002 instead of starting
        // another activity.
        adapter.show();
        assertTrue(recorder.heard("error 1002 Duplicate show"));
    }

    @Test
    public void bannerIsShownInTheContainer() throws Exception {
        // Casting to ClosableAdListener takes the banner path: the ad is put into the adapter's
        // own container as soon as it loads, so "show" follows "loaded" without any show call.
        adapter.load((ClosableAdListener) recorder, AppContextHolder.context, config("p1"), new AdAssetMap());
        TestHost.await(() -> recorder.heard("show"));
        assertEquals("[loaded, show]", recorder.events.toString());
        assertTrue(((FrameLayout) adapter.getContainer()).getChildAt(0) instanceof ImageView);
        TestHost.await(() -> server.hits.contains("/union/beacon/c1"));
    }

    @Test
    public void nativeAdHandsItsAssetsAndOpensItsClickUrl() throws Exception {
        // With no loader assigned, a native load throws AdException at once instead of reporting
        // through the listener.
        try {
            adapter.load((NativeListener) recorder, AppContextHolder.context, config("p1"), new AdAssetMap());
            fail();
        } catch (final AdException expected) {
            assertEquals("union Loader is undefined, you should constructed with a withLoader()", expected.getMessage());
        }

        // The loader is a plain field set directly here; once it is set, the same native load
        // succeeds.
        adapter.loader = new NativeLoader(AppContextHolder.context);
        adapter.load((NativeListener) recorder, AppContextHolder.context, config("p1"), new AdAssetMap());
        TestHost.await(() -> recorder.heard("native"));
        // The test expects these keys: 100 holds app_name, 101 description, 102 a fixed "Install"
        // that comes from no config field, and 104 a rating between 3 and 5 although none is
        // configured.
        assertEquals("Clap Finder", recorder.assets.get(100, null));
        assertEquals("Find it", recorder.assets.get(101, null));
        assertEquals("Install", recorder.assets.get(102, null));
        final double rating = recorder.assets.get(104, 0d);
        assertTrue(rating >= 3.0 && rating <= 5.0);
        // Key 201 is the icon, whose width of 64 comes from its '64x64' pixel string; key 301 is
        // the banner list, with the URL resolved against the server.
        assertEquals(64, recorder.assets.<NativeAdAssets.Image>get(201, null).width);
        assertEquals(server.address() + "/union/img/b.png", recorder.assets.<List<NativeAdAssets.Image>>get(301, null).get(0).url);

        final View title = new View(AppContextHolder.context);
        // registerViews makes the given view clickable; a click opens click_url, and the
        // click_tracks request reaches the server later.
        adapter.registerViews(new FrameLayout(AppContextHolder.context), title);
        title.performClick();
        assertEquals(server.address() + "/union/click/n1", nextStarted().getDataString());
        assertTrue(recorder.heard("click"));
        TestHost.await(() -> server.hits.contains("/union/click/n1-track"));
    }

    @Test
    public void failuresEndInTheErrorTheCodeNames() throws Exception {
        // Each placement yields exactly one error, in load order: no ads gives 1001, a failed
        // image download 1000 naming campaign c1, empty html 1002, and a video creative 1002.
        loadInterstitial("empty");
        loadInterstitial("broken");
        loadInterstitial("blank");
        loadInterstitial("video");
        assertEquals("[error 1001 No fill, error 1000 Image download fail c1, error 1002 No html content!,"
                + " error 1002 Invalid creative type]", recorder.events.toString());
    }
}
