package us.belrenex.get4free;

import com.mob.ad.AdManager;
import com.ucweb.union.TestHost;
import com.ucweb.union.base.app.AppEnv;
import com.ucweb.union.server.UnionServer;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app as it starts: a fresh ad config, the union server stand-in on its sample data
 */
final class AppHost {
    private AppHost() { }

    /**
     * Resets the host, clears the ad config, starts the server on the sample data and points the
     * app at it.
     */
    static UnionServer start() throws Exception {
        TestHost.reset();
        // the promo strip animates for ever: its frames come only when asked for
        ShadowChoreographer.setPaused(true);
        // Nulling the AdManager singleton's config makes the app start without one. setAccessible
        // lets the write through whatever the field's access.
        final Field config = AdManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(AdManager.getInstance(), null);
        final UnionServer server = new UnionServer(new File("stubs/union-data.json"));
        // Set before AppStart builds the launcher activity, so the app talks to this server.
        System.setProperty(AppEnv.SERVER_PROPERTY, server.address());
        return server;
    }
}
