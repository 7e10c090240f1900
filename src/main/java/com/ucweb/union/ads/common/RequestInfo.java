/*
 * Builds the "info" JSON object for a union server request, describing the device, the app, the
 * network and the user. Each with* call writes its fixed keys into one shared JSONObject and
 * returns the builder, so calls chain in any order. A later write to the same key replaces the
 * earlier one. build hands back that same object, not a copy.
 */
package com.ucweb.union.ads.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.DeviceInfo;
import com.ucweb.union.base.app.ThreadUtils;
import com.ucweb.union.net.UserAgent;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "info" of a request to the union server: the device, the app, the network and the user
 */
public final class RequestInfo {
    private RequestInfo() { }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /* values by their numeric keys, sent as they are */
        public final Map<Integer, String> params = new LinkedHashMap<>();
        private final JSONObject info = new JSONObject();

        /**
         * Copies params with their integer keys written as strings, in insertion order: the entry
         * 3 with "x" becomes key "3" with "x". Params added after this call are copied only by
         * another call.
         */
        public final Builder collect() throws JSONException {
            for (final Map.Entry<Integer, String> e : params.entrySet()) {
                info.put(String.valueOf(e.getKey()), e.getValue());
            }
            return this;
        }

        public final Builder withDeviceInfo() throws JSONException {
            final DisplayMetrics dm = AppContextHolder.context.getResources().getDisplayMetrics();
            info.put("os", "android");
            info.put("os_version", DeviceInfo.osVersion);
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            // Written as width and height in pixels, for example "1080x1920".
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("lang", Locale.getDefault().toString());
            return this;
        }

        public final Builder withAppInfo() throws JSONException {
            info.put("pkg", ThreadUtils.getPackageName());
            info.put("app_version", ThreadUtils.getBuildVersion());
            info.put("app_build", ThreadUtils.getBuildNumber());
            return this;
        }

        public final Builder withNetworkInfo() throws JSONException {
            final ConnectivityManager manager = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
            // "none" when there is no active or no connected network, "wifi" for a Wi-Fi
            // connection, and "mobile" for every other connected type.
            info.put("net", network == null || !network.isConnected() ? "none"
                    : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
            return this;
        }

        public final Builder withUserInfo() throws JSONException {
            // generateUserHash reads AppContextHolder.context, as withDeviceInfo does, so the
            // context must be set first.
            info.put("user_hash", AppContextHolder.generateUserHash());
            info.put("ua", UserAgent.getUserAgent());
            return this;
        }

        public final JSONObject build() {
            return info;
        }
    }
}
