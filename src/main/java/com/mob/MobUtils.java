/*
 * Static helpers shared by the mob code: the app context, which SdkInitializer.init reads, random
 * ints in [0, n) for a positive n, and info logs tagged "mob".
 */
package com.mob;

import android.content.Context;
import android.util.Log;

import java.util.Random;

public final class MobUtils {
    private static final String TAG = "mob";
    private static final Random RANDOM = new Random();

    public static Context context;

    private MobUtils() { }

    /**
     * @return a value in [0, n)
     */
    public static int randomInt(final int n) {
        return RANDOM.nextInt(n);
    }

    public static void log(final String message) {
        Log.i(TAG, message);
    }
}
