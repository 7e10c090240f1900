/*
 * Parses a native ad JSON object into AdData props: click URL, app name, description, beacon and
 * click-track URL lists, and icon and banner image lists, plus a rating. The getters read them
 * back, turning an empty image list into null. Action text falls back to "Install", since key 4007
 * is never set here.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeInfo extends AdData {

    NativeInfo(final JSONObject data) {
        // A missing click_url is stored as "".
        props.put(2001, data.optString("click_url", ""));
        // The rating is picked at random, not read from the data.
        final Random random = new Random();
        final double[] ratings = new double[] { 3.0d, 3.5d, 4.0d, 4.5d, 5.0d };
        // nextInt(5) picks index 0 to 4 evenly, so each of the five ratings is equally likely and
        // can differ for each parsed ad.
        final double rating = ratings[random.nextInt(ratings.length)];
        props.put(4001, rating);
        props.put(4002, data.optString("app_name", ""));
        props.put(4003, data.optString("description", ""));

        // This object uses the "beacons" key while CreativeInfo uses "beacon_urls", but both fill
        // prop 2002, so getBeaconUrls works for either.
        props.put(2002, parseUrls(data.optJSONArray("beacons")));
        props.put(4004, parseUrls(data.optJSONArray("click_tracks")));

        final List<NativeAdAssets.Image> icons = parseImages(data.optJSONArray("icons"));
        props.put(4005, icons);

        final List<NativeAdAssets.Image> banners = parseImages(data.optJSONArray("banners"));
        props.put(4006, banners);
    }

    private static List<NativeAdAssets.Image> parseImages(final JSONArray imagesArray) {
        final List<NativeAdAssets.Image> ret = new ArrayList<>();
        if (imagesArray != null) {
            int index = 0;
            final int size = imagesArray.length();
            while (index < size) {
                try {
                    // A non-object element throws and is skipped by the catch; the index was
                    // already advanced, so the loop continues.
                    final JSONObject imageObj = imagesArray.getJSONObject(index++);
                    final String url = imageObj.optString("url", "");
                    // Without a "pixel" key the default "0x0" matches, giving a 0x0 sized image.
                    final String pixel = imageObj.optString("pixel", "0x0");
                    Integer w = null, h = null;
                    if (!StringUtils.isEmpty(pixel)) {
                        final Pattern p = Pattern.compile("(\\d+)x(\\d+)");
                        final Matcher m = p.matcher(pixel);
                        // find() takes the first WxH anywhere in the text, so "640x480px" gives
                        // 640 and 480. Text with no match, or an empty value, falls back to the
                        // URL-only image.
                        if (m.find()) {
                            w = Integer.valueOf(m.group(1));
                            h = Integer.valueOf(m.group(2));
                        }
                    }
                    final NativeAdAssets.Image image;
                    if (w != null && h != null) {
                        image = new NativeAdAssets.Image(url, w.intValue(), h.intValue());
                    } else {
                        image = new NativeAdAssets.Image(url);
                    }
                    ret.add(image);
                } catch (final JSONException e) {
                    // A malformed image is skipped.
                }
            }
        }
        return ret;
    }

    public final double getRating() {
        // Unboxes the rating that the constructor always stores.
        return (Double) props.get(4001, null);
    }

    public final String getAppName() {
        return props.get(4002, null);
    }

    public final String getActionText() {
        return props.get(4007, "Install");
    }

    public final String getDescription() {
        return props.get(4003, null);
    }

    public final List<NativeAdAssets.Image> getIcons() {
        final List<NativeAdAssets.Image> icons = props.get(4005, null);
        // An empty list is reported as null, the same as a missing one.
        return icons == null || icons.isEmpty() ? null : icons;
    }

    public final List<NativeAdAssets.Image> getBanners() {
        final List<NativeAdAssets.Image> banners = props.get(4006, null);
        return banners == null || banners.isEmpty() ? null : banners;
    }

    public final List<String> getClickTracks() {
        return props.get(4004, null);
    }
}
