/*
 * Holds the app context the SDK reads everywhere, along with small helpers around it. The static
 * context must be set before config or generateUserHash runs, because both dereference it;
 * SdkInitializer.init sets it. Stat events go through the EventLogger service: business actions of
 * the mediation go under KEY_BUSINESS, and core events go under a key the caller gives.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.ucweb.union.ads.common.log.EventLogger;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.ads.common.stat.event.StatEvent;
import com.ucweb.union.ads.mediation.stat.MediationEvent;
import com.ucweb.union.base.app.ThreadUtils;
import com.ucweb.union.base.component.TaskDispatcher;
import com.ucweb.union.base.parse.JsonParser;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.base.util.StringUtils;

import java.io.Closeable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's context and the helpers its parts share
 */
public final class AppContextHolder {
    /* the stat channels' keys */
    public static final String KEY_BUSINESS = "EVBusinessMediation";
    public static final String KEY_CORE = "EVCoreProductMediation";

    public static Context context;

    private AppContextHolder() { }

    /**
     * True when the running device's API level is at least level.
     */
    public static boolean sdk(final int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static Configuration config() {
        return context.getResources().getConfiguration();
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * On the main thread the task runs inline before this method returns. From any other thread it
     * is posted through TaskDispatcher and runs later.
     */
    public static void runOnUIThread(final Runnable task) {
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            TaskDispatcher.post(task);
        }
    }

    public static void log(final String tag, final String format, final Object... args) {
        // Formats with Locale.US, so numbers are written the same way whatever the device locale
        // is.
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Hashes the ANDROID_ID, passed through StringUtils.orDefault with "", joined with the package
     * name. Because the package name is part of the input, two apps on one device hash different
     * strings.
     */
    public static String generateUserHash() {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return digestMd5(StringUtils.orDefault(androidId, "") + context.getPackageName());
    }

    public static String digestMd5(final String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StringUtils.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                // Masking with 0xff keeps a negative byte from sign-extending, so -1 prints as
                // "ff". The 16 digest bytes give 32 lowercase hex digits.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps an exception that should
            // not occur.
            throw new IllegalStateException(e);
        }
    }

    public static void checkOffsetAndCount(final long arrayLength, final long offset, final long count) {
        // (offset | count) is negative when either value is. Comparing arrayLength - offset with
        // count avoids overflowing offset + count. Example: length 10, offset 4 and count 7 give 6
        // < 7, so it throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format(Locale.US, "size=%d offset=%d byteCount=%d", arrayLength, offset, count));
        }
    }

    public static Pair<ResultCode, JSONObject> parseT(final String json, final JsonParser parser) throws JSONException {
        return parser.parse(json);
    }

    /**
     * A business event of the mediation (ad_send, ad_receive, ad_show, user_click, ad_close), uploaded at once
     */
    public static void pegBusiness(final String action, final String pub, final String src) {
        final MediationEvent event = new MediationEvent(action, pub, src);
        // Marks the event to be written and closed for upload at once. pegCoreSdk leaves that flag
        // as the caller set it.
        event.immediate = true;
        Services.get(EventLogger.class).log(KEY_BUSINESS, event);
    }

    public static void pegCoreSdk(final String key, final StatEvent event) {
        Services.get(EventLogger.class).log(key, event);
    }
}
