/*
 * Runs InterstitialLoader, BannerLoader and NativeLoader over the Admob, Unity, Vungle and Union
 * adapters. Static FILLED collections on the SDK classes decide which ids get an ad. A loader is
 * driven by setting its adapter, listener, params and request fields, calling run, and then
 * awaiting the first Recorder event. The fake server serves placement p1, with a banner image and
 * a native entry, and an empty placement named empty. The interstitial test also reads the
 * business stats log, both the server's uploads and the local ECBMD files. It checks that each
 * stage of a Unity load was logged with the publisher id taken from the params.
 */
package com.ucweb.union.ads.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mob.SdkInitializer;
import com.ucweb.union.Recorder;
import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.adapter.AdmobAdapter;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.mediation.adapter.UnityAdapter;
import com.ucweb.union.ads.mediation.adapter.VungleAdapter;
import com.ucweb.union.ads.mediation.adapter2.BannerAdapter;
import com.ucweb.union.ads.mediation.adapter2.ClosableAdListener;
import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.base.param.AdAssetMap;
import com.ucweb.union.server.UnionServer;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private UnionServer server;
    private Activity activity;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.server("{'placements': {'p1': {'ads': [{'ad_type': 'banner', 'creative_type': 'image',"
                + " 'campaign_id': 'c1', 'img_url': '{server}/union/img/c1.png'}],"
                + " 'native': [{'app_name': 'Clap Finder', 'click_url': '{server}/union/click/n1'}]}, 'empty': {}},"
                + " 'images': {'c1.png': '" + TestHost.PNG + "'}}");
        SdkInitializer.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Accepts single-quoted JSON and swaps every ' for " before parsing, so no value may contain
     * an apostrophe.
     */
    private static AdvertiserConfig config(final String json) throws Exception {
        return new AdvertiserConfig(new JSONObject(json.replace('\'', '"')));
    }

    /**
     * Params key 101 carries the publisher id; the stats check expects it to reappear as
     * "pub":"p1".
     */
    private static AdAssetMap pub() {
        final AdAssetMap params = new AdAssetMap();
        params.put(101, "p1");
        return params;
    }

    /** What the business stats channel has logged, uploaded or not */
    private String pegged() throws Exception {
        // Joins the uploaded bodies with the local ECBMD files under files/union_log, so a record
        // is found whether or not it has been uploaded yet.
        final StringBuilder text = new StringBuilder(String.join("", server.uploads));
        final File[] files = new File(AppContextHolder.context.getFilesDir(), "union_log").listFiles((dir, name) -> name.startsWith("ECBMD"));
        // listFiles returns null when the union_log folder does not exist, and the empty array
        // turns that case into an empty loop.
        for (final File file : files != null ? files : new File[0]) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private Recorder interstitial(final InterstitialAdapter adapter, final String config) throws Exception {
        // A fresh Recorder is made for each call and also stored in the field, so the test's later
        // await lambdas read the current one.
        recorder = new Recorder();
        final InterstitialLoader loader = new InterstitialLoader(activity);
        loader.adapter = adapter;
        loader.listener = recorder;
        loader.params = pub();
        loader.request = config(config);
        // run is called on the test thread, but the result may arrive later, so the helper waits
        // for the first event.
        loader.run();
        TestHost.await(() -> !recorder.events.isEmpty());
        return recorder;
    }

    @Test
    public void interstitialsThroughTheInterstitialLoader() throws Exception {
        // Ids registered in these FILLED sets make those loads succeed; the next test leaves them
        // out and gets No fill.
        AdRequest.FILLED.add("unit");
        UnityAds.FILLED.add("game");
        VunglePub.FILLED.add("vungle-app");
        final InterstitialAdapter[] adapters = {new AdmobAdapter(), new UnityAdapter(), new VungleAdapter()};
        // configs[i] belongs to adapters[i]; Unity reads both app_id and placement_id.
        final String[] configs = {"{'placement_id': 'unit'}", "{'app_id': 'game', 'placement_id': 'zone', 'refresh_interval': 500}",
                "{'placement_id': 'vungle-app', 'refresh_interval': 500}"};
        for (int i = 0; i < adapters.length; i++) {
            assertEquals("[loaded]", interstitial(adapters[i], configs[i]).events.toString());
            adapters[i].show();
            // After show, each SDK adapter reports show and then closed; closed is awaited because
            // it arrives asynchronously.
            TestHost.await(() -> recorder.heard("closed"));
            assertEquals("[loaded, show, closed]", recorder.events.toString());
        }
        // A Union interstitial through the loader reports only loaded, because nothing shows it
        // until show is called.
        assertEquals("[loaded]", interstitial(new UnionAdapter(), "{'placement_id': 'p1'}").events.toString());

        // Waits until vungle records appear, then requires send, receive, show and close records
        // for unity with pub p1; pegged() is passed as the assertion message so the whole log is
        // printed on failure.
        TestHost.await(() -> pegged().contains("\"src\":\"vungle\""));
        for (final String action : new String[] {"ad_send", "ad_receive", "ad_show", "ad_close"}) {
            assertTrue(pegged(), pegged().contains("\"key\":\"" + action + "\",\"pub\":\"p1\",\"src\":\"unity\""));
        }
    }

    @Test
    public void noFillAndNoAdapterEndInTheirErrors() throws Exception {
        // Without FILLED ids, each adapter reports 1001 No fill; with a null adapter the loader
        // itself reports 1003 Adapter not found.
        assertEquals("[error 1001 No fill]", interstitial(new AdmobAdapter(), "{'placement_id': 'unit'}").events.toString());
        assertEquals("[error 1001 No fill]", interstitial(new UnityAdapter(), "{'app_id': 'game', 'placement_id': 'zone'}").events.toString());
        assertEquals("[error 1001 No fill]", interstitial(new VungleAdapter(), "{'placement_id': 'vungle-app'}").events.toString());
        assertEquals("[error 1001 No fill]", interstitial(new UnionAdapter(), "{'placement_id': 'empty'}").events.toString());
        assertEquals("[error 1003 Adapter not found]", interstitial(null, "{}").events.toString());
    }

    private Recorder banner(final BannerAdapter adapter, final String config) throws Exception {
        recorder = new Recorder();
        final BannerLoader loader = new BannerLoader(activity);
        loader.adapter = adapter;
        loader.listener = recorder;
        loader.params = pub();
        loader.request = config(config);
        loader.run();
        TestHost.await(() -> !recorder.events.isEmpty());
        return recorder;
    }

    @Test
    public void bannersThroughTheBannerLoaderWithAdmobsErrorsMapped() throws Exception {
        AdRequest.FILLED.add("unit");
        final AdmobAdapter admob = new AdmobAdapter();
        // The BannerLoader shows a banner right after it loads, which gives loaded followed by
        // show; the admob container is an AdView.
        assertEquals("[loaded, show]", banner(admob, "{'placement_id': 'unit'}").events.toString());
        assertTrue(admob.getContainer() instanceof AdView);
        // A second load is destroyed before the main looper runs; after idling, no event has
        // reached the new recorder, so destroy drops the pending result.
        recorder = new Recorder();
        admob.load((ClosableAdListener) recorder, activity, config("{'placement_id': 'unit'}"), pub());
        admob.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events.isEmpty());

        final UnionAdapter union = new UnionAdapter();
        assertEquals("[loaded, show]", banner(union, "{'placement_id': 'p1'}").events.toString());
        // The union banner container holds exactly one child, the ad's view.
        assertEquals(1, ((FrameLayout) union.getContainer()).getChildCount());

        // An id that is not filled gives No fill, while clearing the active network makes the same
        // filled admob load fail with 1000 Network error.
        assertEquals("[error 1001 No fill]", banner(new AdmobAdapter(), "{'placement_id': 'other'}").events.toString());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[error 1000 Network error]", banner(new AdmobAdapter(), "{'placement_id': 'unit'}").events.toString());
    }

    @Test
    public void nativeAdsThroughTheNativeLoader() throws Exception {
        final NativeLoader loader = new NativeLoader(activity);
        recorder = new Recorder();
        loader.listener = recorder;
        loader.params = pub();
        loader.request = config("{'advertiser': 'admob', 'placement_id': 'unit'}");
        final AdmobAdapter admob = new AdmobAdapter();
        loader.adapter = admob;
        loader.run();
        // Before admob.loader is set, a native load reports 1002 Internal error during run itself,
        // so no await is needed.
        assertEquals("[error 1002 Internal error]", recorder.events.toString());

        // An entry in AdLoader.FILLED keyed by the placement id gives admob an app-install ad with
        // a rating of 4.5, which is read back under key 104.
        AdLoader.FILLED.put("unit", new NativeAppInstallAd("Clap Finder", "Find it", "Install",
                new NativeAd.Image(Uri.parse("http://img/icon.png"), 2.0), Collections.<NativeAd.Image>emptyList(), 4.5, "Free"));
        admob.loader = loader;
        loader.run();
        TestHost.await(() -> recorder.heard("native"));
        assertEquals("Clap Finder", recorder.assets.get(100, null));
        assertEquals(4.5, recorder.assets.get(104, 0d), 0);
        final FrameLayout parent = new FrameLayout(activity);
        // registerViews wraps the ad in a NativeAppInstallAdView and adds it as the parent's first
        // child.
        admob.registerViews(parent, new View(activity));
        assertTrue(parent.getChildAt(0) instanceof NativeAppInstallAdView);

        // The same NativeLoader is reused for the union adapter by swapping its adapter and
        // request; events are cleared first so the wait below concerns the union result.
        final UnionAdapter union = new UnionAdapter();
        union.loader = loader;
        loader.adapter = union;
        loader.request = config("{'placement_id': 'p1'}");
        recorder.events.clear();
        loader.run();
        TestHost.await(() -> recorder.heard("native"));
        assertEquals("Clap Finder", recorder.assets.get(100, null));
    }
}
