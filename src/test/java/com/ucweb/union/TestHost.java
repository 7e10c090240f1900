package com.ucweb.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.mob.MobUtils;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.app.AppEnv;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.server.UnionServer;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The host of the tests: a fresh SDK in Robolectric's application, the union server stand-in on loopback
 */
public final class TestHost {
    /* a blank 1x1 PNG, base64: the images of the tests' data */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mN4BwAA8ADvXeFULAAAAABJRU5ErkJggg==";

    private TestHost() { }

    /**
     * Forgets what the SDK and the network stand-ins were given in an earlier test, and points the SDK at this
     * test's application
     */
    public static void reset() throws Exception {
        // Emptying the registry makes every component be built anew for this test.
        final Field instances = Services.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        MobUtils.context = AppContextHolder.context;
        // Cleared so the SDK points at no earlier server until server() sets the address.
        System.clearProperty(AppEnv.SERVER_PROPERTY);
        AdRequest.FILLED.clear();
        AdLoader.FILLED.clear();
        UnityAds.FILLED.clear();
        VunglePub.FILLED.clear();
    }

    /**
     * A union server stand-in answering from the given data, the SDK's address setting pointed at it
     */
    public static UnionServer server(final String json) throws Exception {
        final File data = File.createTempFile("union-data", ".json");
        // The data file is removed when the test JVM exits.
        data.deleteOnExit();
        // Tests write JSON with single quotes; they become double here.
        Files.write(data.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        final UnionServer server = new UnionServer(data);
        System.setProperty(AppEnv.SERVER_PROPERTY, server.address());
        return server;
    }

    /**
     * Runs the main looper (its clock moving on) until the condition holds, for at most ten seconds
     */
    public static void await(final Callable<Boolean> condition) throws Exception {
        // Ten seconds, in nanoseconds.
        final long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out");
            }
            // Moves the looper's clock 50 ms so delayed posts run; the sleep gives background
            // threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
