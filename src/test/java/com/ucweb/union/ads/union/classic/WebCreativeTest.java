/*
 * Builds a ClassicAd directly from one html banner entry, without any server, and whose callback
 * only records clicks. The test checks that a link followed inside its WebView reaches onClicked,
 * and that destroy also destroys the WebView.
 */
package com.ucweb.union.ads.union.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.UnionAdCallback;
import com.ucweb.union.ads.union.UnionLoadedAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCreativeTest {
    @Test
    public void aShownBannerIsViewedAgainWithItsClicksAndItsWebViewIsDestroyed() throws Exception {
        TestHost.reset();
        final List<String> heard = new ArrayList<>();
        final ClassicAd ad = new ClassicAd(new AdvertiserConfig(new JSONObject()), new UnionAdCallback() {
            public void onLoaded(final UnionLoadedAd loaded) { }
            public void onClosed() { }
            public void onError(final AdError error) { }
            public void onShow() { }
            public void onClicked() {
                heard.add("click");
            }
        }) { };
        // parseAdData followed by onLoaded prepares the view; adding it to a FrameLayout gives it
        // a parent, as it would have on screen.
        ad.parseAdData(new JSONArray("[{'ad_type': 'banner', 'creative_type': 'html', 'content': '<a href=x>go</a>'}]"));
        ad.onLoaded();
        new FrameLayout(AppContextHolder.context).addView(ad.getView());

        // The WebView sits two ViewGroups deep: child 0 of the ad's view, then child 0 of that.
        final WebView web = (WebView) ((ViewGroup) ((ViewGroup) ad.getView()).getChildAt(0)).getChildAt(0);
        // Calling the client's shouldOverrideUrlLoading directly acts as a tap on a link without
        // loading any page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x");
        assertEquals("[click]", heard.toString());

        ad.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
