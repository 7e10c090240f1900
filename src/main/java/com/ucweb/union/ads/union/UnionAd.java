package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

import org.json.JSONArray;

/**
 * A union ad: it takes the ads of the server's answer, loads its creative, and is shown
 */
public interface UnionAd {
    boolean parseAdData(JSONArray adsData);

    void onLoaded();

    void onError(AdError error);

    void onShow();
}
