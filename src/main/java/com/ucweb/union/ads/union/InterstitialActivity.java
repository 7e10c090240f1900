/*
 * Shows a union interstitial full screen. onCreate looks up the loader by the intent's
 * "interstitial_id" and puts the ad's view on a translucent black backdrop with a 48 dp close
 * button at the top end. It then marks the loader shown and reports the show. Without a loader, an
 * ad or a view, the activity finishes at once.
 */
package com.ucweb.union.ads.union;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.union.layout.DensityUtils;
import com.ucweb.union.layout.LayoutHelper;

/**
 * Shows the union interstitial named by "interstitial_id" until the user closes it
 */
public class InterstitialActivity extends Activity {
    private UnionInterstitialLoader loader;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = UnionInterstitialLoader.find(getIntent().getStringExtra("interstitial_id"));
        final View adView = loader != null && loader.ad != null ? loader.ad.getView() : null;
        if (adView == null) {
            finish();
            return;
        }
        // A view can have only one parent, so the ad view is detached from any earlier container
        // before it is added here.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        root.addView(adView);

        final TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        root.addView(close, LayoutHelper.createLayoutParams(DensityUtils.dpToPx(48), DensityUtils.dpToPx(48), Gravity.TOP | Gravity.END));
        setContentView(root);

        // shown is set only after the content is in place, so onDestroy calls loader.close only
        // for an ad that was actually shown.
        loader.shown = true;
        loader.ad.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null && loader.shown) {
            loader.close();
        }
    }
}
