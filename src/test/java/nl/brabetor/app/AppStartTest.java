/*
 * Checks that starting the Robolectric application runs App's startup: the App singleton, a device
 * UUID, notification channel CHANNEL_1_ID, a default Realm and the User singleton.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;

import io.realm.Realm;

import nl.brabetor.app.application.App;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @Test
    public void applicationStartsWhole() {
        // Robolectric creates the App from the manifest before the test, and App.getInstance must
        // return that same object.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertNotNull(App.getAppUUid());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(App.CHANNEL_1_ID));
        assertNotNull(Realm.getDefaultInstance());
        assertNotNull(User.getInstance(app));
    }
}
