/*
 * Tells whether the caller runs on the main thread, and reads the app's package name and version
 * from the package manager.
 */
package com.ucweb.union.base.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ucweb.union.ads.AppContextHolder;

/**
 * The thread the SDK runs on, and the app it runs in
 */
public final class ThreadUtils {
    private ThreadUtils() { }

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, so it counts as a worker thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Both checks throw IllegalStateException rather than return a result, so a call on the wrong
     * thread stops the caller.
     */
    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }

    public static void checkWorkerThread() {
        if (isMainThread()) {
            throw new IllegalStateException("On the main thread");
        }
    }

    public static String getPackageName() {
        return AppContextHolder.context.getPackageName();
    }

    /**
     * Both version getters return null when the package lookup fails.
     */
    public static String getBuildVersion() {
        final PackageInfo info = packageInfo();
        return info != null ? info.versionName : null;
    }

    public static String getBuildNumber() {
        final PackageInfo info = packageInfo();
        // versionCode is turned into its decimal text, so 42 gives "42".
        return info != null ? String.valueOf(info.versionCode) : null;
    }

    private static PackageInfo packageInfo() {
        try {
            return AppContextHolder.context.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
