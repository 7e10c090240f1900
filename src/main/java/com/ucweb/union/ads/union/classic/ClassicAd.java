/*
 * Base for template ads. parseAdData keeps only the first ad object as a CreativeInfo. onLoaded
 * then builds an ImageCreative or a WebCreative from its creative type. The creative reports
 * loading, failure and clicks to adListener through the shared CreativeCallback. onShow fires the
 * beacon URLs before reporting the ad as shown, and destroy reports destruction before releasing
 * the creative. parseAdData must run before onLoaded, or onLoaded reports "No ad data".
 */
package com.ucweb.union.ads.union.classic;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.union.AdHelper;
import com.ucweb.union.ads.union.UnionAd;
import com.ucweb.union.ads.union.UnionAdCallback;
import com.ucweb.union.ads.union.UnionLoadedAd;
import com.ucweb.union.ads.union.track.BeaconSender;

import org.json.JSONArray;

/**
 *  一般模版广告基类
 */
public abstract class ClassicAd extends UnionLoadedAd implements UnionAd {

    @Override
    public void onLoaded() {
        if (creativeInfo == null) {
            onError(new AdError(1002, "No ad data"));
            return;
        }
        // Loaded is not reported here: the creative reports success itself, for ImageCreative once
        // its image has downloaded.
        AppContextHolder.log("ClassicAd", "AdLoaded[%s]", creativeInfo.getCampaignId());
        switch (creativeInfo.getCreativeType()) {
            case CreativeInfo.TYPE_IMAGE:
                creative = new ImageCreative(creativeInfo, callback);
                break;
            case CreativeInfo.TYPE_HTML:
                creative = new WebCreative(creativeInfo, callback);
                break;
            default:
                creative = null;
                break;
        }
        // An unknown creative type leaves creative null, so getView later returns null.
        if (creative == null) {
            onError(new AdError(1002, "Invalid creative type"));
        }
    }

    @Override
    public final void onError(final AdError e) {
        adListener.onAdError(e);
    }

    @Override
    public final boolean parseAdData(final JSONArray adsData) {
        // An empty array is rejected; with several ads only index 0 is used.
        if (adsData.length() <= 0) {
            return false;
        }
        creativeInfo = AdData.newCreativeInfo(adsData.optJSONObject(0));
        return true;
    }

    public final View getView() {
        // Null before onLoaded has built a creative, or when the creative type was invalid.
        return creative != null ? creative.getView() : null;
    }

    @Override
    public void onShow() {
        // Without parsed data no beacons are sent and no shown event is reported.
        if (creativeInfo != null) {
            BeaconSender.send(creativeInfo.getBeaconUrls());
            adListener.onAdShown();
        }
    }

    public void destroy() {
        adListener.onAdDestroyed();
        if (creative != null) {
            creative.destroy();
        }
    }

    //========================================================
    // Component
    //========================================================
    public Creative creative;

    public CreativeInfo creativeInfo;

    /**
     * Every creative built by onLoaded shares this callback, which routes its events back to this
     * ad.
     */
    private final Creative.CreativeCallback callback = new Creative.CreativeCallback(this);

    public final AdHelper helper = new AdHelper(this);

    public ClassicAd(final AdvertiserConfig config, final UnionAdCallback callback) {
        super(callback, config);
    }
}
