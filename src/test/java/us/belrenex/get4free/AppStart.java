/*
 * Launches the app through the activity its manifest marks as launcher, waits for the ad polling
 * to end, and prints that screen's view tree. It then prints every activity the run started,
 * building and printing the ones in this package, and ends with the union server's hits.
 * AppHost.start resets the host and points the app at the server, and the finally block stops the
 * server even when the run fails. The two print methods work as a pair: the activity one starts at
 * the content view, and the view one descends into each child, adding two spaces of indent per
 * level.
 */
package us.belrenex.get4free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.union.TestHost;
import com.ucweb.union.server.UnionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the manifest's launcher activity in its host, Robolectric, with the union server stand-in
 * on its sample data (stubs/union-data.json). Prints the screens (a loaded image by its size) and what
 * the app started.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        final UnionServer server = AppHost.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            // The launcher is looked up through the package manager rather than named, so the run
            // follows whatever the manifest declares; setup() drives it through create, start and
            // resume.
            final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            final Activity screen = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

            // the ads have settled when the ad polling has ended, in an ad or in a failure
            TestHost.await(() -> ShadowLog.getLogsForTag("mob").stream()
                    .anyMatch(log -> log.msg.equals("成功拿到广告") || log.msg.equals("广告轮询失败")));
            print(screen);

            System.out.println("started:");
            // Each getNextStartedActivity call pops one intent and returns null once the queue is
            // empty, so the loop drains it. Activities started by screens built inside the loop
            // join the same queue and are printed in turn.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  " + intent);
                // Only explicit intents for this package are built into screens; others, such as a
                // store link, are only printed.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    print(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                }
            }
            System.out.println("union server: " + server.hits);
        } finally {
            server.stop();
        }
    }

    private static void print(final Activity activity) {
        System.out.println("screen " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(final View view, final String indent) {
        // A view without an id prints "-", since NO_ID has no resource entry name to look up.
        final String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A loaded image replaces any text with its pixel size, e.g. " image 320x50".
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            final Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            text = " image " + image.getWidth() + "x" + image.getHeight();
        }
        // Anything neither VISIBLE nor INVISIBLE is GONE, the third visibility value.
        final String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text + " " + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
