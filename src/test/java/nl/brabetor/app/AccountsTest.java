/*
 * Robolectric tests that drive the account screens against the test server that ServerTest
 * provides. They cover registration over three pages, sign-in with a password, a failing
 * favourites download, a wrong password, a taken e-mail address and Facebook sign-in. The static
 * helpers build each next screen from the intent the previous screen started, and hand results
 * back down the chain. So each test walks the app as a user would, then checks the User singleton,
 * the server through getJson, and Realm. Asynchronous steps are awaited with runUntil before the
 * asserts that depend on them.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import nl.brabetor.app.accountActivities.LoginActivity;
import nl.brabetor.app.accountActivities.RegFinishActivity;
import nl.brabetor.app.accountActivities.RegPage1Activity;
import nl.brabetor.app.accountActivities.RegPage2Activity;
import nl.brabetor.app.accountActivities.RegPage3Activity;
import nl.brabetor.app.accountActivities.ResetPasswordActivity;
import nl.brabetor.app.accountActivities.ResetPasswordFinishActivity;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.UserInfoActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * ServerTest supplies launch, signIn, call, getJson, userId, visibleTexts, runUntil and SERVER,
 * which FavoritesTest reuses as well.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerTest {

    /** Builds the screen that `from` started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once; if nothing was started, getComponent below throws on
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the new screen's views
        // can be typed into and clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it, as the platform does. */
    static void returnResult(Activity child, Activity parent) {
        // Only a screen that has called finish() may hand back its result, so this also asserts
        // that the child closed itself.
        assertTrue(child.isFinishing());
        // receiveResult finds the request code by matching the child's intent against the parent's
        // startActivityForResult calls, then delivers onActivityResult with the child's code and
        // data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * setText notifies the field's TextWatchers, so checks bound to text changes (the enabled
     * buttons asserted below) run as if the user had typed.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String token() {
        // Tests compare this token before and after a flow to tell whether the guest session was
        // replaced.
        return User.getInstance(App.getAppContext()).getToken();
    }

    /** From the app's start (signed in or a guest) to the main screen's Settings tab, once its panel shows. */
    static MainActivity settingsTab(boolean signedIn) {
        ServerTest.launch();
        if (signedIn) signIn();
        return settingsTab();
    }

    /** The main screen's Settings tab, once its panel shows. */
    static MainActivity settingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(4).select();
        // Either panel ends the wait: the user-info layout when signed in, the guest layout
        // otherwise; callers then click buttons inside it.
        runUntil(() -> main.findViewById(R.id.layoutUserInfo).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.guest).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The Welcome screen, reached through the Settings tab's sign-in button. */
    static WelcomeActivity welcome() {
        MainActivity main = settingsTab(false);
        // Called on the guest panel from settingsTab(false); next then requires the click to have
        // started WelcomeActivity.
        main.findViewById(R.id.buttonInloggen).performClick();
        return next(main, WelcomeActivity.class);
    }

    /** Registers an account on the server (not in the app) with favourite stores 3 and 5 and saved page 102. */
    static String account(String password) {
        // nanoTime makes each address unique, so repeated calls on the same server never hit an
        // already registered e-mail.
        String email = "acct" + System.nanoTime() + "@example.nl";
        // Registers through the server API, not the app, and keeps only the returned token for the
        // bookmark calls; the app's User state is left as it was.
        String token = call("POST", "users/register", null, "{\"first_name\":\"Piet\",\"last_name\":\"Klaassen\",\"email\":\""
                + email + "\",\"password\":\"" + password + "\"}").get("token").getAsString();
        // Both store ids go in one comma-separated path segment; the sign-in tests later expect
        // exactly stores 3 and 5, and page 102, in Realm.
        call("PUT", "users/current/bookmarks/stores/3,5", token, null);
        call("PUT", "users/current/bookmarks/pages/102", token, null);
        return email;
    }

    @Test
    public void registerThroughThreePagesSignsInAndSavesTheCredentials() {
        WelcomeActivity welcome = welcome();
        // The guest token from welcome(), kept so the end of the test can show registration
        // replaced it.
        String guestToken = token();
        welcome.findViewById(R.id.buttonRegister).performClick();
        RegPage1Activity page1 = next(welcome, RegPage1Activity.class);
        type(page1, R.id.editTextFirstName, "Anna");
        // With only the first name filled in, Next stays disabled.
        assertFalse(page1.findViewById(R.id.buttonNext).isEnabled());
        type(page1, R.id.editTextLastName, "Jansen");
        page1.findViewById(R.id.buttonNext).performClick();
        RegPage2Activity page2 = next(page1, RegPage2Activity.class);
        String email = "anna" + System.nanoTime() + "@example.nl";
        type(page2, R.id.editTextEmail, "anna@example");
        // An address without a domain suffix leaves the button disabled.
        assertFalse(page2.findViewById(R.id.buttonLogin).isEnabled());
        type(page2, R.id.editTextEmail, email);
        ((CompoundButton) page2.findViewById(R.id.switch1)).setChecked(true);
        page2.findViewById(R.id.buttonLogin).performClick();
        RegPage3Activity page3 = next(page2, RegPage3Activity.class);
        View register = page3.findViewById(R.id.buttonNext);
        // Seven characters still leave the button disabled, nine with a space do too, and eight
        // without spaces let the click through.
        type(page3, R.id.editTextPassword, "geheim1");
        assertFalse(register.isEnabled());
        type(page3, R.id.editTextPassword, "geheim 12");
        assertFalse(register.isEnabled());
        type(page3, R.id.editTextPassword, "geheim12");
        register.performClick();
        // peek waits for the next screen without consuming its intent, which next then takes.
        runUntil(() -> shadowOf(page3).peekNextStartedActivity() != null);
        RegFinishActivity finish = next(page3, RegFinishActivity.class);

        // Registration signed the user in: no guest, a new token, and the server profile holds the
        // first name typed on page 1.
        assertFalse(User.getInstance(App.getAppContext()).isGuestUser());
        assertNotEquals(guestToken, token());
        assertEquals("Anna", getJson("users/current/profile").get("first_name").getAsString());
        finish.findViewById(R.id.buttonNext).performClick();
        runUntil(finish::isFinishing);
        // Results travel back one screen at a time; each returnResult asserts its child finished,
        // so every page must close on its child's result.
        returnResult(finish, page3);
        returnResult(page3, page2);
        returnResult(page2, page1);
        returnResult(page1, welcome);
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // The login screen offers the saved (encrypted) credentials and fills in the password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView field = login.findViewById(R.id.editTextEmail);
        // The e-mail just registered is the first suggestion in the field's adapter.
        assertEquals(email, field.getAdapter().getItem(0));
        // Picking suggestion 0 is simulated with null views and zero ids; the listener then fills
        // in the saved password.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("geheim12", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
    }

    @Test
    public void signInWithPasswordDownloadsFavouritesAndSavedPages() {
        String email = account("wachtwoord1");
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.buttonLogin).performClick();
        LoginActivity login = next(welcome, LoginActivity.class);
        View button = login.findViewById(R.id.buttonLogin);
        type(login, R.id.editTextEmail, email);
        // A one-character password keeps the sign-in button disabled.
        type(login, R.id.editTextPassword, "w");
        assertFalse(button.isEnabled());
        type(login, R.id.editTextPassword, "wachtwoord1");
        assertTrue(button.isEnabled());
        button.performClick();
        runUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(User.getInstance(App.getAppContext()).isGuestUser());
        // Waited for rather than asserted, so the bookmark download may complete after the sign-in
        // screen has finished.
        runUntil(() -> RealmDataService.isStoreFavorite(3) && RealmDataService.isStoreFavorite(5) && RealmDataService.isPageSaved(102));
        // Sign-in left exactly one push id for this user on the server.
        assertEquals(1, SERVER.pushIds(userId()).size());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(App.getAppContext()).getLoggedEvents();
        // The first logged "login" event must carry way_of_loging_in set to "Account".
        assertEquals("Account", events.stream().filter(e -> e.first.equals("login")).findFirst().get().second.getString("way_of_loging_in"));
        returnResult(login, welcome);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signInEndsWhenTheFavouritesDownloadFails() {
        String email = account("wachtwoord1");
        ServerTest.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "wachtwoord1");
        // Only the next request to the stores bookmarks path fails; the saved-pages download is
        // unaffected.
        SERVER.failNext("users/current/bookmarks/stores");
        login.findViewById(R.id.buttonLogin).performClick();
        // Sign-in still ends with RESULT_OK, and page 102 is saved even though stores 3 and 5
        // could not be fetched.
        runUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(RealmDataService.isPageSaved(102));
    }

    @Test
    public void wrongPasswordShowsTheDialogAndKeepsTheGuest() {
        String email = account("wachtwoord1");
        ServerTest.launch();
        String guestToken = token();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, "wachtwoord2");
        login.findViewById(R.id.buttonLogin).performClick();
        // Nothing finishes on failure, so the test waits for a dialog instead.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The messageLog view identifies the error dialog's layout.
        assertTrue(dialog.findViewById(R.id.messageLog) != null);
        // The screen stays open and the guest token and guest state are kept: a failed sign-in
        // does not replace the session.
        assertFalse(login.isFinishing());
        assertEquals(guestToken, token());
        assertTrue(User.getInstance(App.getAppContext()).isGuestUser());
    }

    @Test
    public void takenEmailShowsTheRegistrationDialogWhoseForgotButtonResetsThePassword() {
        String email = account("wachtwoord1");
        ServerTest.launch();
        String guestToken = token();
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setFirst_name("Kees");
        form.setLast_name("Bakker");
        form.setEmail(email);
        // Page 3 is built directly, with the form in the intent extra, skipping pages 1 and 2; the
        // e-mail is one account() already registered.
        RegPage3Activity page3 = Robolectric.buildActivity(RegPage3Activity.class,
                new Intent(App.getAppContext(), RegPage3Activity.class).putExtra(Tag.USER_REGISTRATION_FORM, form)).setup().get();
        type(page3, R.id.editTextPassword, "nieuwwachtwoord");
        page3.findViewById(R.id.buttonNext).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // This dialog has a btn_login view, and registration left the guest session in place.
        assertTrue(dialog.findViewById(R.id.btn_login) != null);
        assertEquals(guestToken, token());
        // Forgot closes page 3 and opens the reset screen in its place.
        dialog.findViewById(R.id.btn_vergeten).performClick();
        assertTrue(page3.isFinishing());
        ResetPasswordActivity reset = next(page3, ResetPasswordActivity.class);
        // Request count so far; the last assert shows the reset steps below sent nothing to this
        // server.
        int requests = SERVER.requests().size();
        // An incomplete address starts no screen.
        type(reset, R.id.editTextEmail, "kees@");
        reset.findViewById(R.id.buttonLogin).performClick();
        assertNull(shadowOf(reset).peekNextStartedActivity());
        type(reset, R.id.editTextEmail, email);
        reset.findViewById(R.id.buttonLogin).performClick();
        ResetPasswordFinishActivity done = next(reset, ResetPasswordFinishActivity.class);
        // The finish screen shows the translated e-mail-sent message.
        assertTrue(visibleTexts(done).contains(App.getInstance().getTranslationModel().getMap().getLOGINEMAILSENTMESSAGE()));
        assertEquals(requests, SERVER.requests().size());
    }

    @Test
    public void facebookSignInAgainAfterSigningOutReachesTheSameAccount() {
        WelcomeActivity welcome = welcome();
        String guestToken = token();
        // Facebook sign-in needs no further screen: Welcome finishes with RESULT_OK and a new
        // token.
        welcome.findViewById(R.id.buttonRegisterFacebook).performClick();
        runUntil(welcome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertNotEquals(guestToken, token());
        // The saved Facebook id is all digits.
        assertTrue(Settings.getInstance(App.getAppContext()).getFacebookId().matches("\\d+"));
        int user = userId();
        StoreItemActivity store = FavoritesTest.storePage(2);
        store.findViewById(R.id.relativeLayoutFavorite).performClick();
        runUntil(() -> store.findViewById(R.id.imageViewRight).isSelected());
        // Signing out from the profile screen clears the local favourite of store 2.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.buttonLogOut).performClick();
        runUntil(profile::isFinishing);
        assertFalse(RealmDataService.isStoreFavorite(2));

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        again.findViewById(R.id.buttonRegisterFacebook).performClick();
        runUntil(again::isFinishing);
        // A second Facebook sign-in reaches the same server user, and the favourite returns from
        // the server into Realm.
        assertEquals(user, userId());
        runUntil(() -> RealmDataService.isStoreFavorite(2));
        MainActivity main = settingsTab();
        // The Settings tab then shows the account's profile name.
        runUntil(() -> visibleTexts(main).contains("Sanne de Vries"));
    }
}
