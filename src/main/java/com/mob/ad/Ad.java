package com.mob.ad;

import com.ucweb.union.ads.mediation.adapter2.InterstitialAdapter;

/**
 * A loaded ad, shown by its network's adapter
 */
public class Ad {
    private final InterstitialAdapter adapter;

    Ad(InterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    public void show() {
        adapter.show();
    }
}
