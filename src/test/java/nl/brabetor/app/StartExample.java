package nl.brabetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import nl.brabetor.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the host's part under Robolectric. The API server stand-in runs on a free
 * loopback port (ServerTest), the launcher activity comes from the manifest, and each screen's
 * visible texts are printed as the app moves from one screen to the next: a first run, then a
 * later one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends ServerTest {

    @Test
    public void start() throws Exception {
        App app = App.getInstance();
        // Resolves the launcher activity from the manifest, as the system does on start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("API server: " + SERVER.baseUrl());
        // Two starts in one test. The second sees what the first left in the app's storage.
        for (String run : new String[]{"first run", "later run"}) {
            Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
            print(run, screen);
            Intent[] next = new Intent[1];
            // The next screen is started asynchronously. The one-element array lets the lambda
            // keep the intent.
            runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            Activity opened = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            settle();
            print(run, opened);
        }
    }

    /**
     * The dialog last printed, so one still showing is not printed again for the next screen.
     */
    private Dialog printed;

    private void print(String run, Activity screen) {
        System.out.println("[" + run + "] " + screen.getClass().getSimpleName() + ": " + visibleTexts(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dismissed dialog, hence the isShowing check.
        if (dialog != null && dialog.isShowing() && dialog != printed) {
            printed = dialog;
            System.out.println("    dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
    }
}
