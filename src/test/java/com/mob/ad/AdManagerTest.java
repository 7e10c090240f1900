/*
 * Robolectric tests of AdManager against a local union server serving two placements: p1 with
 * active admob and union advertisers and one image ad, and p2 with one union advertiser in state
 * 0. Each test writes its own parsed config into the manager's config field, then runs the main
 * looper until the listener hears a result. The tests cover the polling order, failure when
 * nothing fills or the server is stopped, holding of ads while the activity is paused, and the
 * choice of a list by the config's ratios.
 */
package com.mob.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mob.AdItem;
import com.mob.config.ConfigParser;
import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.server.UnionServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private UnionServer server;
    private Activity activity;
    /**
     * Ads and failures heard, counted across all loads of a test.
     */
    private final List<Ad> loaded = new ArrayList<>();
    private int failed;
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            loaded.add(ad);
        }

        @Override
        public void onAdFailed() {
            failed++;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.server("{'placements': {"
                + "'p1': {'advertisers': [{'advertiser': 'admob', 'state': 1, 'placement_id': 'unit'},"
                + "  {'advertiser': 'union', 'state': 1, 'placement_id': 'p1'}],"
                + "  'ads': [{'ad_type': 'half_screen', 'creative_type': 'image', 'img_url': '{server}/union/img/c1.png'}]},"
                + "'p2': {'advertisers': [{'advertiser': 'union', 'state': 0, 'placement_id': 'p2'}]}},"
                + "'images': {'c1.png': '" + TestHost.PNG + "'}}");
        // A set-up Activity serves as the context that is paused, resumed and finished.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ad config: ratios, then the lists of items */
    private static List<AdItem> configure(final String json) throws Exception {
        // An anonymous subclass whose initializer parses the JSON into its items, so a test fixes
        // the items without reading assets.
        final ConfigParser config = new ConfigParser(AppContextHolder.context) {
            {
                parseData(items, json.replace('\'', '"'));
            }

            @Override
            public List<AdItem> getItems() {
                return items;
            }
        };
        // init sets config only while it is null, so the field is written directly to replace it
        // on every call.
        final Field field = AdManager.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(AdManager.getInstance(), config);
        return config.getItems();
    }

    private void load() throws Exception {
        // Counting both outcomes lets one wait serve success and failure, and a second load in a
        // test waits for its own callback.
        final int before = loaded.size() + failed;
        AdManager.getInstance().loadAd(activity, "", listener);
        TestHost.await(() -> loaded.size() + failed > before);
    }

    @Test
    public void theFirstItemThatFillsIsShown() throws Exception {
        // p2's inactive union entry is passed over, then the admob item, the vungle item (p1 has
        // no vungle advertiser) and union p1 follow; exactly one ad is expected, and showing it
        // starts InterstitialActivity.
        configure("{'ru': 100, 'pu': [{'cate': 'union', 'pub': 'p2'}, {'cate': 'admob', 'pub': 'p1'},"
                + " {'cate': 'vungle', 'pub': 'p1'}, {'cate': 'union', 'pub': 'p1'}]}");
        load();
        assertEquals(1, loaded.size());

        loaded.get(0).show();
        final Intent intent = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void failsWhenNoItemFillsOrTheServerIsGone() throws Exception {
        // Neither admob on p1 nor the inactive union entry of p2 is expected to give an ad, so the
        // polling ends in one onAdFailed.
        configure("{'ru': 100, 'pu': [{'cate': 'admob', 'pub': 'p1'}, {'cate': 'union', 'pub': 'p2'}]}");
        load();
        assertEquals(1, failed);

        configure("{'ru': 100, 'pu': [{'cate': 'union', 'pub': 'p1'}]}");
        // With the server stopped, p1's settings cannot be fetched and the polling still ends in a
        // failure, never a load.
        server.stop();
        load();
        assertEquals(2, failed);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void anAdLoadedWhilePausedIsHeldUntilResumeUnlessFinishing() throws Exception {
        configure("{'ru': 100, 'pu': [{'cate': 'union', 'pub': 'p1'}]}");
        // Pausing before the load makes deliver hold the ad, so the test waits on the held list
        // rather than the listener.
        AdManager.getInstance().pause(activity);
        AdManager.getInstance().loadAd(activity, "", listener);
        TestHost.await(() -> heldAds() == 1);
        assertTrue(loaded.isEmpty());
        // resume delivers synchronously, so the ad is counted right after it returns.
        AdManager.getInstance().resume(activity);
        assertEquals(1, loaded.size());

        AdManager.getInstance().pause(activity);
        // The activity is paused again but finishing, so the next ad reaches the listener at once
        // instead of being held.
        AdManager.getInstance().exit(activity);
        load();
        assertEquals(2, loaded.size());
    }

    private int heldAds() throws Exception {
        final Field field = AdManager.class.getDeclaredField("held");
        field.setAccessible(true);
        // The held map is read by reflection, because it is private and its lists are never
        // exposed.
        final List<?> ads = (List<?>) ((java.util.Map<?, ?>) field.get(AdManager.getInstance())).get(activity);
        return ads == null ? 0 : ads.size();
    }

    @Test
    public void theConfigsListIsPickedByItsRatios() throws Exception {
        // With ru and ra at zero and rf and rs at 100, the parser is expected to return pf's one
        // item, union f.
        final List<AdItem> items = configure("{'ru': 0, 'ra': 0, 'rf': 100, 'rs': 100, 'pu': [{'cate': 'a', 'pub': 'u'}],"
                + " 'pa': [{'cate': 'a', 'pub': 'a'}], 'pf': [{'cate': 'union', 'pub': 'f'}], 'ps': [{'cate': 'a', 'pub': 's'}]}");
        assertEquals(1, items.size());
        assertEquals("union", items.get(0).getCategory());
        assertEquals("f", items.get(0).getPublisher());

        // With every ratio zero no list is chosen, the items are empty and the load fails at once.
        assertTrue(configure("{'ru': 0, 'ra': 0, 'rf': 0, 'rs': 0, 'pu': [{'cate': 'a', 'pub': 'u'}]}").isEmpty());
        load();
        assertEquals(1, failed);
    }
}
