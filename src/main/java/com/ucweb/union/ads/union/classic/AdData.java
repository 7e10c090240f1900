/*
 * Base for parsed ad data. Subclass constructors fill the props map under integer keys, and the
 * getters here read back the click URL (2001) and beacon URL list (2002) that both CreativeInfo
 * and NativeInfo store.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.base.param.AdAssetMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData {
    protected final AdAssetMap props = new AdAssetMap();

    protected AdData() {

    }

    /**
     * Gives an empty list for a null array. An element getString cannot read is skipped after its
     * stack trace is printed. The index advances inside the call, so the loop moves on even when
     * an element fails.
     */
    protected static List<String> parseUrls(final JSONArray urlsArray) {
        final List<String> urls = new ArrayList<>();
        if (urlsArray != null) {
            int index = 0;
            final int size = urlsArray.length();
            while (index < size) {
                try {
                    final String url = urlsArray.getString(index++);
                    urls.add(url);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return urls;
    }

    public static CreativeInfo newCreativeInfo(final JSONObject json) {
        return new CreativeInfo(json);
    }

    public static NativeInfo newNativeInfo(final JSONObject json)
    {
        return new NativeInfo(json);
    }

    public final String getClickUrl() {
        return props.get(2001, null);
    }

    public final List<String> getBeaconUrls() {
        return props.get(2002, null);
    }
}
