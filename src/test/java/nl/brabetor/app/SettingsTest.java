/*
 * Robolectric tests of the settings area, each driving real screens against the shared API server
 * from ServerTest and checking both the views and what the server recorded. Screens are opened
 * through open, and lists are laid out by hand through laidOut so their rows get view holders to
 * click or read. Sign-in state, screen hand-offs and typing come from AccountsTest's helpers.
 * Every check on the server side waits with runUntil, because the app's calls answer later on the
 * main looper.
 */
package nl.brabetor.app;

import static nl.brabetor.app.AccountsTest.next;
import static nl.brabetor.app.AccountsTest.settingsTab;
import static nl.brabetor.app.AccountsTest.token;
import static nl.brabetor.app.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Arrays;

import nl.brabetor.app.activity.SettingsActivity;
import nl.brabetor.app.activityV2.FAQActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.SettingsNotificationsActivity;
import nl.brabetor.app.activityV2.UserInfoActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.policy.activity.PrivacyActivity;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /**
     * Builds, creates, starts and resumes the activity; a null intent becomes an explicit one for
     * the type, so screens that read extras (PrivacyActivity's "flag") need the caller's intent.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(App.getAppContext(), type) : intent).setup().get();
    }

    /**
     * An activity under Robolectric is not laid out here on its own, so
     * findViewHolderForAdapterPosition would find nothing; a fixed 1080 px width with unbounded
     * height lays the rows out so their holders can be fetched.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Taps each row: location, notifications, FAQ, conditions, privacy, rate (the store's page), version (nothing). */
    private static void assertRowsOpenTheirScreens(Activity host) {
        RecyclerView rows = laidOut(host, R.id.rvSettings);
        // Position 6 is the version row, whose button shows BuildConfig.VERSION_NAME instead of
        // opening anything.
        View version = rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.buttonCardSettings);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) version).getText().toString());
        // Only positions 0 to 4 have a target class; the loop checks the class only for i < 5.
        Class<?>[] screens = {LocationActivity.class, SettingsNotificationsActivity.class, FAQActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        for (int i = 0; i < 7; i++) {
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only what its own click started.
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            if (i < 5) assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Conditions and privacy share PrivacyActivity and differ by the "flag" extra:
            // position 3 gives 1, position 4 gives 2.
            if (i >= 3 && i < 5) assertEquals(i - 2, started.getIntExtra("flag", 0));
            if (i == 5) assertEquals("market://details?id=" + host.getPackageName(), started.getDataString());
            // The version row starts nothing, so the queue is empty and the shadow returns null.
            if (i == 6) assertNull(started);
        }
    }

    @Test
    public void eachSettingsRowOpensItsOwnScreenOnTheTabAndTheOlderScreen() {
        // With false the tab shows the guest panel, as the next assertion checks.
        MainActivity main = settingsTab(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest).getVisibility());
        main.findViewById(R.id.buttonInloggen).performClick();
        // The sign-in button's intent must carry Tag.VISIBLE_CHECK set to true.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(Tag.VISIBLE_CHECK, false));
        assertRowsOpenTheirScreens(main);
        // The same seven rows are checked on the main screen's tab and on the separate
        // SettingsActivity.
        assertRowsOpenTheirScreens(open(SettingsActivity.class, null));
    }

    @Test
    public void notificationSwitchGoesThroughTheSystemSettingsThenDropsOrRegistersPush() {
        ServerTest.launch();
        int user = userId();
        // Launching registers one push id for the signed-in user; the test waits for it before
        // toggling.
        runUntil(() -> SERVER.pushIds(user).size() == 1);
        NotificationManager manager = App.getAppContext().getSystemService(NotificationManager.class);
        // A posted notification lets the test check later that switching off also clears shown
        // notifications.
        manager.notify(1, new NotificationCompat.Builder(App.getAppContext(), App.CHANNEL_1_ID).setSmallIcon(R.mipmap.app_icon).build());
        SettingsNotificationsActivity screen = open(SettingsNotificationsActivity.class, null);
        SwitchCompat toggle = screen.findViewById(R.id.btn_switch);
        assertTrue(toggle.isChecked());

        // Both round trips through the system screen return RESULT_CANCELED, so the outcome is
        // decided by the manager's enabled state set here, not by the result code.
        shadowOf(manager).setNotificationsEnabled(false);
        toggle.performClick();
        Intent system = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        shadowOf(screen).receiveResult(system, Activity.RESULT_CANCELED, null);
        // Switching off must drop the user's push id on the server and cancel the notification
        // posted above.
        runUntil(() -> SERVER.pushIds(user).isEmpty());
        assertEquals(0, shadowOf(manager).size());

        shadowOf(manager).setNotificationsEnabled(true);
        toggle.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With notifications enabled again the screen registers a push id anew and the switch
        // stays on.
        runUntil(() -> SERVER.pushIds(user).size() == 1);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void conditionsAndPrivacyShowTheServersTextsAndCountAPageView() {
        ServerTest.launch();
        // flag 1 pairs with content/conditions and page "terms-and-conditions"; flag 2 with
        // content/disclaimer and page "privacy".
        String[] paths = {"content/conditions", "content/disclaimer"}, pages = {"terms-and-conditions", "privacy"};
        for (int flag = 1; flag <= 2; flag++) {
            String body = getJson(paths[flag - 1]).get("body").getAsString(), page = pages[flag - 1];
            PrivacyActivity screen = open(PrivacyActivity.class, new Intent(App.getAppContext(), PrivacyActivity.class).putExtra("flag", flag));
            TextView text = screen.findViewById(R.id.textPrivacy);
            // Waits for both the text and the page-view event the server records for that page.
            runUntil(() -> text.getText().length() > 0 && SERVER.events().stream().anyMatch(e -> page.equals(e.get("page"))));
            assertEquals(body, text.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.layout_progress).getVisibility());
        }
    }

    @Test
    public void faqListsTheServersQuestionsWithTheFirstOpenAndATapOpensAnother() {
        ServerTest.launch();
        // The expected questions and answers are read straight from the server with the nl_NL
        // locale.
        JsonArray items = getJson("content/faq?locale=nl_NL").getAsJsonArray("items");
        FAQActivity faq = open(FAQActivity.class, null);
        RecyclerView list = faq.findViewById(R.id.rvFaq);
        runUntil(() -> list.getAdapter().getItemCount() == items.size());
        // Expected visibility of the two rows' answers per step: first row open at start; after
        // one tap on row 1 only row 1 is open; after a second tap on it none is.
        boolean[][] open = {{true, false}, {false, true}, {false, false}};
        for (int step = 0; step < 3; step++) {
            // Lays the list out again each step so the holders reflect the new visibilities.
            laidOut(faq, R.id.rvFaq);
            for (int i = 0; i < 2; i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                JsonObject item = items.get(i).getAsJsonObject();
                assertEquals(item.get("question").getAsString(), ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
                assertEquals(item.get("answer").getAsString(), ((TextView) row.findViewById(R.id.textViewContent)).getText().toString());
                assertEquals(open[step][i], row.findViewById(R.id.textViewContent).getVisibility() == View.VISIBLE);
            }
            if (step < 2) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutQuestion).performClick();
        }
    }

    @Test
    public void editingTheProfileSavesItOnTheServerAndACompleteOneClearsTheDot() {
        // With true the user is signed in; a fresh profile scores 33, shown as "Profiel 33
        // compleet" with the dot visible.
        MainActivity main = settingsTab(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.userInfoChecker).getVisibility());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("Test User", "Profiel 33 compleet")));
        main.findViewById(R.id.layoutUserInfo).performClick();
        UserInfoActivity profile = next(main, UserInfoActivity.class);
        runUntil(() -> "Test".equals(((TextView) profile.findViewById(R.id.editTextFirstName)).getText().toString()));

        type(profile, R.id.editTextFirstName, "Sanne");
        type(profile, R.id.editTextPostcode, "5611ab");
        type(profile, R.id.editTextStreetNumber, "12");
        profile.findViewById(R.id.editTextGender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        profile.findViewById(R.id.editTextDateOfBirth).performClick();
        // Idling commits the fragment transaction, so the picker can be found by its tag.
        shadowOf(profile.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) profile.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // The month is zero-based: 2 means March, hence the saved date starting with 1990-03-07.
        picker.onDayOfMonthSelected(1990, 2, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        profile.findViewById(R.id.buttonSave).performClick();
        runUntil(() -> getJson("users/current/profile").get("completeness_score").getAsInt() == 100);

        JsonObject saved = getJson("users/current/profile");
        assertEquals("Sanne", saved.get("first_name").getAsString());
        assertEquals("female", saved.get("gender").getAsString());
        // The postcode typed in lower case must reach the server upper-cased.
        assertEquals("5611AB", saved.get("zip_code").getAsString());
        assertTrue(saved.get("date_of_birth").getAsString().startsWith("1990-03-07"));
        // A fresh MainActivity reads User's isFelled, so the test waits for it before checking the
        // dot is gone.
        runUntil(() -> User.getInstance(App.getAppContext()).isFelled());
        assertEquals(View.GONE, open(MainActivity.class, null).findViewById(R.id.userInfoChecker).getVisibility());

        // Leaving asks only while a field differs from the saved profile; discarding keeps the server's name.
        TextView save = profile.findViewById(R.id.buttonSave);
        type(profile, R.id.editTextLastName, "Smit");
        type(profile, R.id.editTextLastName, "User");
        // Typing a value and then the saved one again leaves the save button out of orange, so its
        // colour follows whether any field differs.
        assertNotEquals(profile.getResources().getColor(R.color.colorOrange), save.getCurrentTextColor());
        type(profile, R.id.editTextLastName, "Smit");
        profile.findViewById(R.id.backTab).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The positive button leaves without saving, so the server keeps "User" as last name.
        ask.findViewById(R.id.buttonPositive).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("User", getJson("users/current/profile").get("last_name").getAsString());

        // A cleared street number is sent as none, not as another number.
        UserInfoActivity again = open(UserInfoActivity.class, null);
        runUntil(() -> "12".equals(((TextView) again.findViewById(R.id.editTextStreetNumber)).getText().toString()));
        // PUTs are counted before the save so the wait below can see the new one.
        long puts = SERVER.requests().stream().filter(r -> r.startsWith("PUT ")).count();
        type(again, R.id.editTextStreetNumber, "");
        again.findViewById(R.id.buttonSave).performClick();
        runUntil(() -> SERVER.requests().stream().filter(r -> r.startsWith("PUT ")).count() > puts);
        // After clearing and saving, the server still holds 12.
        assertEquals(12, getJson("users/current/profile").get("street_number").getAsInt());
    }

    @Test
    public void signingOutLeavesAGuestTokenAndNoFavourites() {
        ServerTest.launch();
        signIn();
        String userToken = token();
        // Local favourites (stores 2 and 4) and saved page 102 are seeded so the sign-out clearing
        // can be checked.
        RealmDataService.getInstance().addAllFavoriteStores(Arrays.asList(2, 4));
        RealmDataService.addSavePage(102);
        UserInfoActivity profile = open(UserInfoActivity.class, null);
        profile.findViewById(R.id.buttonLogOut).performClick();
        runUntil(profile::isFinishing);

        assertTrue(User.getInstance(App.getAppContext()).isGuestUser());
        assertNotEquals(userToken, token());
        String push = SharedPreferencesHelper.getString(App.getAppContext(), "push_id_key");
        // userId() reads the new guest token here, so this checks the push id is registered again
        // under the guest.
        runUntil(() -> SERVER.pushIds(userId()).contains(push));
        assertFalse(RealmDataService.isStoreFavorite(2) || RealmDataService.isStoreFavorite(4) || RealmDataService.isPageSaved(102));
    }
}
