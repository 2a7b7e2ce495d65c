/*
 * Checks start-up against the test server: the first run's store download and routing to
 * onboarding, a retry after a failed download, and a later run that keeps cached translations. It
 * also covers a token refresh for an expired token, and tab switching and back handling on the
 * main screen. Tests compare the class that launch() started, then inspect the server's request
 * log, the Realm store table and the app's singletons.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import java.util.List;

import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.adapter.MainTabsFragmentAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTest {

    @Test
    public void firstRunStoresCatalogueAndOpensOnboarding() {
        assertEquals(OnBoardingActivityDialog.class.getName(), launch().getComponent().getClassName());
        assertTrue(User.getInstance(App.getAppContext()).hasToken());
        // Every store must be saved: the Realm row count equals the total the server reports for
        // the same query.
        assertEquals(getJson("stores/?offset=0&limit=100000").get("total").getAsLong(), Realm.getDefaultInstance().where(ModelStoreRealm.class).count());
    }

    @Test
    public void failedStoreDownloadShowsTheNoConnectionDialogWhoseOkTriesAgain() {
        // Only the next stores request fails, so the retry from the dialog's OK button can
        // succeed.
        SERVER.failNext("stores");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No screen may open while the dialog shows.
        assertNull(shadowOf(launch).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        // A one-element array lets the lambda hand out the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(OnBoardingActivityDialog.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void laterRunOpensMainAndKeepsCachedTranslationsOn304() {
        launch();
        // Clears the in-memory translations. After a 304 answer they must still be available, as
        // the non-null lookup at the end checks.
        App.getInstance().setTranslationModel(null);
        int before = SERVER.requests().size();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        List<String> later = SERVER.requests().subList(before, SERVER.requests().size());
        // Expects a translations request that carries a hash and is answered with 304.
        assertTrue(later.toString(), later.stream().anyMatch(r -> r.matches("GET \\S*translations\\S*hash=\\w+ 304")));
        // A later run must not download the stores again.
        assertFalse(later.toString(), later.stream().anyMatch(r -> r.contains("stores/")));
        assertNotNull(App.getInstance().getTranslationModel().getMap().getTABBARDISCOVER());
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestSentAgain() {
        launch();
        // The main screen's own first request goes before the token expires, so that the profile
        // request alone refreshes it.
        int started = SERVER.requests().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> SERVER.requests().stream().skip(started).anyMatch(r -> r.contains("views/discover?")));
        // A negative lifetime makes the token from this sign-in already expired. The lifetime is
        // restored right after, so the refreshed token is valid.
        SERVER.setTokenLifetime(-60);
        signIn();
        SERVER.setTokenLifetime(3600);
        String expired = User.getInstance(App.getAppContext()).getToken();
        int before = SERVER.requests().size();
        // Holder for the callback's result, polled below.
        ModelGetProfile[] profile = new ModelGetProfile[1];
        UserRequestManager.getInstance().getProfile(main, new BaseCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile response, int responseCode) {
                profile[0] = response;
            }

            @Override
            public void onInvalidResponse() {
            }

            @Override
            public void onFailure(Object errorType, String message, int responseCode) {
            }
        });
        runUntil(() -> profile[0] != null);
        List<String> later = SERVER.requests().subList(before, SERVER.requests().size());
        String log = later.toString();
        // The refresh must appear in the log before the profile request.
        assertTrue(log, log.indexOf("auth/token/refresh") >= 0 && log.indexOf("auth/token/refresh") < log.indexOf("users/current/profile"));
        // No 401 answer at all: the expired token is refreshed before the profile request is sent,
        // not after a rejection.
        assertFalse(later.toString(), later.stream().anyMatch(r -> r.endsWith(" 401")));
        assertFalse(expired.equals(User.getInstance(App.getAppContext()).getToken()));
        assertEquals("Test", profile[0].getFirstName());
    }

    @Test
    public void tabsSwitchAndBackReturnsToFirst() {
        launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        ViewPager pager = main.findViewById(R.id.fragment_container);
        MainTabsFragmentAdapter adapter = (MainTabsFragmentAdapter) pager.getAdapter();
        assertEquals(5, tabs.getTabCount());
        // Selects each tab from last to first, ending on the first.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            runUntil(() -> true);
            // The pager's page must follow the selected tab.
            assertEquals(MainTabsFragmentAdapter.Tabs.values()[pager.getCurrentItem()].ordinal(), i);
            assertTrue(adapter.getPrimaryFragment().isVisible());
        }
        // Visiting the tabs logs page events; at least two profile or favorites events must
        // arrive.
        runUntil(() -> SERVER.events().stream().filter(e -> "profile".equals(e.get("page"))
                || "favorites".equals(e.get("page"))).count() >= 2);
        tabs.getTabAt(3).select();
        // Back from a tab other than the first returns to the first tab instead of closing the
        // screen.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
    }
}
