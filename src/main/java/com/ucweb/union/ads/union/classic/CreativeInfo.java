/*
 * Parses one classic ad JSON object into the AdData props, and maps the stored layout and
 * creative-type strings to int constants for ClassicAd, ImageCreative and WebCreative to switch
 * on.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.ads.NativeAdAssets;

import org.json.JSONObject;

public final class CreativeInfo extends AdData {

    CreativeInfo(final JSONObject data) {
        // optString gives "" for a missing key, so the string switches below see "" and return the
        // INVALID constant instead of failing on null.
        props.put(3006, data.optString("ad_type"));
        props.put(2001, data.optString("click_url"));
        props.put(2002, parseUrls(data.optJSONArray("beacon_urls")));
        props.put(3004, data.optString("content"));
        props.put(3005, data.optString("creative_type"));
        props.put(3003, data.optString("campaign_id"));
        // An Image is built even without img_url, so getImage returns non-null for every
        // CreativeInfo made here, possibly with an empty URL.
        final NativeAdAssets.Image image = new NativeAdAssets.Image(data.optString("img_url"));
        props.put(3001, image);
    }

    public final int getLayoutType() {
        // For example, "half_screen" maps to 2, "banner" to 1, and "" or any other text to -1.
        switch ((String) props.get(3006, null)) {
            case "half_screen":
                return LAYOUT_TYPE_HALF_SCREEN;
            case "banner":
                return LAYOUT_TYPE_BANNER;
            default:
                return LAYOUT_TYPE_INVALID;
        }
    }

    public final int getCreativeType() {
        // For example, "image" maps to 1 and "html" to 2; ClassicAd treats anything else (-1) as
        // an invalid creative.
        switch ((String) props.get(3005, null)) {
            case "image":
                return TYPE_IMAGE;
            case "html":
                return TYPE_HTML;
            default:
                return TYPE_INVALID;
        }
    }

    public final NativeAdAssets.Image getImage() {
        return props.get(3001, null);
    }

    public final String getCampaignId() {
        return props.get(3003, null);
    }

    public final String getContent() {
        return props.get(3004, null);
    }

    public static final int TYPE_INVALID = -1;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_HTML = 2;

    public static final int LAYOUT_TYPE_INVALID = -1;
    public static final int LAYOUT_TYPE_HALF_SCREEN = 2;
    public static final int LAYOUT_TYPE_BANNER = 1;
}
