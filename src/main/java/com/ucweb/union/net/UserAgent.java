/*
 * Holds two user-agent strings: DEFAULT_USER_AGENT, which getUserAgent returns and HttpTransport
 * sends when a request has no User-Agent header, and cachedUserAgent, which buildUserAgent
 * assembles from device data. DEFAULT_USER_AGENT starts as a fixed string and changes only when
 * initUserAgent obtains the WebView default. EventHandler calls initUserAgent from its main-thread
 * init event, so requests sent before that event carry the fixed string.
 */
package com.ucweb.union.net;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.DeviceInfo;
import com.ucweb.union.base.app.ThreadUtils;
import com.ucweb.union.base.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * APP USER_AGENT
 */
public final class UserAgent {

    /**
     * Filled on the first buildUserAgent call and returned unchanged afterwards, so later changes
     * to the locale or display metrics are not reflected.
     */
    private static String cachedUserAgent;

    private static String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; " +
            "Android 4.4.2; " +
            "de-de; " +
            "Nexus 5 Build/KOT49H) " +
            "AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";

    /**
     * Reads the default user agent from the WebView settings.
     */
    public static void initUserAgent(){
        ThreadUtils.checkMainThread();

        final Context context = AppContextHolder.context;

        // android 4.2 及以上才支持
        if(AppContextHolder.sdk(Build.VERSION_CODES.JELLY_BEAN_MR1)){
            // From API 17 the public static getter is used and no WebView is created.
            DEFAULT_USER_AGENT = WebSettings.getDefaultUserAgent(context);
        }else {

            // 反射获取UA
            try {
                // Below API 17 the non-public WebSettings(Context, WebView) constructor is called
                // with a null WebView; the finally block turns accessibility off again whether or
                // not newInstance throws.
                Constructor<WebSettings> constructor =
                        WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    DEFAULT_USER_AGENT = settings.getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Throwable ignored) {
                // Any Throwable, including a missing constructor, leads to building a full
                // WebView; if that also fails, DEFAULT_USER_AGENT keeps its previous value.
                try {
                    // 直接使用WebView获取UA
                    WebView webView = new WebView(context);
                    DEFAULT_USER_AGENT = webView.getSettings().getUserAgentString();
                } catch (Throwable ignore) { }
            }
        }
    }

    public static String getUserAgent(){
        return DEFAULT_USER_AGENT;
    }

    /*
     * build-in user agent builder
     */
    public static String buildUserAgent() {
        // Built only once; each part is passed through StringUtils.orDefault with unknown, or zz
        // for the locale parts, as its fallback, and the parts are joined with single spaces.
        if (cachedUserAgent == null) {
            final Context context = AppContextHolder.context;
            final Resources resources = context.getResources();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            final Configuration config = resources.getConfiguration();
            final Locale locale = config.locale;
            final int screenLayout = config.screenLayout;

            // The size bits of screenLayout decide the device type: large or xlarge gives tablet,
            // normal or small gives phone, anything else gives unknown. For density, densityDpi
            // 120 gives low, 160 and 200 give medium, 240 gives high, and 0 gives unknown.
            cachedUserAgent = TextUtils.join(" ", new String[]{
                    "Mozilla/5.0 (Linux; U; Android ",
                    StringUtils.orDefault(String.valueOf(DeviceInfo.osVersion), "unknown"),

                    StringUtils.orDefault(ThreadUtils.getBuildVersion(), "unknown"),

                    StringUtils.orDefault(ThreadUtils.getBuildNumber(), "unknown"),

                    // Device Type
                    (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                            || (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" :
                            (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
                                    || (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL ? "phone" : "unknown",
                    // Model
                    StringUtils.orDefault(android.os.Build.MODEL, "unknown"),
                    // Locale
                    StringUtils.orDefault(locale.getLanguage(), "zz"),
                    StringUtils.orDefault(locale.getCountry(), "zz"),
                    // Screen layout
                    (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small" :
                            (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL ? "normal" :
                                    (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large" :
                                            (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge" : "unknown",
                    (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES ? "long" :
                            (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_NO ? "normal" : "unknown",
                    // Screen DPI
                    dm.densityDpi == 0 ? "unknown" :
                            dm.densityDpi < 140 ? "low" :
                                    dm.densityDpi > 200 ? "high" : "medium",
                    // Screen size
                    StringUtils.orDefault(String.valueOf(dm.widthPixels), "unknown"),
                    StringUtils.orDefault(String.valueOf(dm.heightPixels), "unknown"),
                    // Version
                    ") AppleWebKit (KHTML, like Gecko) Version/4.0 Mobile Safari; ",
            });
        }
        return cachedUserAgent;
    }
}
