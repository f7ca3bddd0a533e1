/*
 * Walks through at most two screens, starting from the launcher intent. For each screen it prints
 * the ids of the app's own visible views and their texts, then polls for the next started activity
 * and builds it as the following screen. The server is started on port 0, and its real port is
 * read back and published in tantou.server before any activity is built, so screens that post to
 * the server reach it.
 */
package android.jiang.com.tantou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.RecognitionServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the recognition stand-in on a free port, then the manifest's
 * launcher activity under Robolectric. Prints each screen it shows, following the splash on.
 * Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.setProperty("tantou.server", "http://localhost:" + RecognitionServer.start(0).getAddress().getPort() + "/");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop ends after two screens, or earlier when a screen starts nothing within the
        // wait.
        for (int i = 0; launch != null && i < 2; i++) {
            Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            List<String> views = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), views, texts);
            System.out.println(screen.getClass().getSimpleName() + " shows " + views + ", texts " + texts);
            // Up to 30 polls 100 ms apart give about three seconds. If no activity starts in that
            // time, launch stays null and the outer loop stops.
            for (int wait = 0; wait < 30 && (launch = shadowOf(screen).getNextStartedActivity()) == null; wait++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idle();
            }
        }
    }

    /** The ids of the app's own visible views, and their texts. */
    private static void collect(View view, List<String> views, List<String> texts) {
        // A hidden view is skipped together with all its children, so only what is actually shown
        // gets listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id greater than 0 rules out views without an id, and the package check drops
        // framework ids such as those of the decor view's own containers.
        if (view.getId() > 0 && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
            views.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views, texts);
            }
        }
    }
}
