/*
 * Robolectric tests of MainActivity's Saved tab. openSavedTab launches the app, optionally signs
 * in, and saves pages both on the server and in Realm in the same way the flyer viewer does,
 * before opening the tab and waiting for its list. The tests then read the rows, the count badge
 * and which buttons are visible, and check that edit-mode deletions reach both the server and
 * Realm. call sends requests straight to SERVER with the user's bearer token.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest extends ServerTest {

    /** Sends a bodiless request with the app's token, as the app does; returns the status. */
    static int call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The token comes from the app's current User, so requests act on the same account as
            // the app, whether guest or signed in.
            c.setRequestProperty("Authorization", "Bearer " + User.getInstance(App.getAppContext()).getToken());
            // getResponseCode sends the request and returns its status. Any I/O error is rethrown
            // as an AssertionError, so the test fails at this call.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From the app's start: the launcher, a sign-in if asked, the pages saved as the flyer viewer
     * saves them (PUT, then Realm), then MainActivity's Saved tab once its list has loaded.
     */
    static MainActivity openSavedTab(boolean signedIn, int... pageIds) {
        ServerTest.launch();
        if (signedIn) signIn();
        for (int id : pageIds) {
            // The server must answer 204 before the page is also recorded in Realm, which keeps
            // the two stores in agreement.
            assertEquals(204, call("PUT", "users/current/bookmarks/pages/" + id));
            RealmDataService.addSavePage(id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(3).select();
        runUntil(() -> main.findViewById(R.id.rvSave) != null && main.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        return main;
    }

    /** The texts of the list rows' TextViews with the given id, after a layout. */
    static List<String> rows(RecyclerView rv, int id) {
        // EXACTLY measure specs fix the list at 1080 by 5000 px, so every saved row used in these
        // tests is created as a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    static String badge(Activity main) {
        // The count sits in the custom view of tabSave's first tab. A hidden count reads as "",
        // which is how the empty state is asserted.
        TextView count = ((TabLayout) main.findViewById(R.id.tabSave)).getTabAt(0).getCustomView().findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    static boolean shown(Activity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signedInUserSeesSavedPagesWithBadge() {
        MainActivity main = openSavedTab(true, 102, 1303);
        RecyclerView rv = main.findViewById(R.id.rvSave);
        assertEquals(Arrays.asList("Pagina 2", "Pagina 3"), rows(rv, R.id.textPageNum));
        assertEquals(Arrays.asList("Versmarkt", "Speelgoed Paradijs"), rows(rv, R.id.textStoreName));
        // Only the date's presence is checked, because its text depends on when the page was
        // saved.
        assertFalse(rows(rv, R.id.textDate).get(0).isEmpty());
        assertEquals("2", badge(main));
        assertTrue(shown(main, R.id.buttonRightWijzig));
        assertFalse(shown(main, R.id.layoutEmpty));
    }

    @Test
    public void rowOpensFlyerAtThatPage() {
        MainActivity main = openSavedTab(true, 1303);
        RecyclerView rv = main.findViewById(R.id.rvSave);
        // This call is made for its layout side effect, so that child 0 exists before it is
        // clicked.
        rows(rv, R.id.textPageNum);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra(Tag.FLYER_ID, 0));
        assertEquals(17, next.getIntExtra(Tag.STORE_ID, 0));
        assertEquals(3, next.getIntExtra(Tag.FLYER_NUMBER_PAGE, 0));
        assertEquals(2, next.getIntExtra("pageNo", 0));
    }

    @Test
    public void deletingInEditModeSendsOneBatchAndRecountsBadge() {
        MainActivity main = openSavedTab(true, 102, 1303, 501);
        RecyclerView rv = main.findViewById(R.id.rvSave);
        // Edit mode swaps the edit button for the ready button and shows a delete control on each
        // row.
        main.findViewById(R.id.buttonRightWijzig).performClick();
        assertTrue(shown(main, R.id.buttonRightReady));
        assertFalse(shown(main, R.id.buttonRightWijzig));
        rows(rv, R.id.textPageNum);
        // Rows start as 102, 1303 and 501. Deleting index 0 leaves 1303 and 501, and after a
        // relayout index 1 is 501, so only Pagina 3 (1303) remains.
        rv.getChildAt(0).findViewById(R.id.layoutDelete).performClick();
        rows(rv, R.id.textPageNum);
        rv.getChildAt(1).findViewById(R.id.layoutDelete).performClick();
        assertEquals(Arrays.asList("Pagina 3"), rows(rv, R.id.textPageNum));
        int before = SERVER.requests().size();
        // Deletions are held until Ready is pressed, then sent as a single DELETE with both ids
        // joined by an encoded comma, in either order.
        main.findViewById(R.id.buttonRightReady).performClick();
        runUntil(() -> "1".equals(badge(main)));
        List<String> sent = SERVER.requests().subList(before, SERVER.requests().size());
        assertEquals(sent.toString(), 1, sent.stream().filter(r -> r.startsWith("DELETE")).count());
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.matches("DELETE \\S*bookmarks/pages/(102%2C501|501%2C102) 204")));
        // The server total, the Realm state and the badge of 1 must all agree after the batch.
        assertEquals(1, getJson("users/current/bookmarks/pages").get("total").getAsInt());
        assertFalse(RealmDataService.isPageSaved(102));
        assertTrue(RealmDataService.isPageSaved(1303));
        assertTrue(shown(main, R.id.buttonRightWijzig));
    }

    @Test
    public void deletingTheLastPageShowsEmptyStateWithoutButtons() {
        MainActivity main = openSavedTab(true, 102);
        RecyclerView rv = main.findViewById(R.id.rvSave);
        main.findViewById(R.id.buttonRightWijzig).performClick();
        rows(rv, R.id.textPageNum);
        rv.getChildAt(0).findViewById(R.id.layoutDelete).performClick();
        main.findViewById(R.id.buttonRightReady).performClick();
        // Removing the last page shows the empty layout. The badge, both edit buttons and the
        // sign-in button are all hidden.
        runUntil(() -> shown(main, R.id.layoutEmpty));
        assertEquals("", badge(main));
        assertFalse(shown(main, R.id.buttonRightWijzig));
        assertFalse(shown(main, R.id.buttonRightReady));
        assertFalse(shown(main, R.id.buttonInloggen));
        assertTrue(visibleTexts(main).contains("Nog niets bewaard"));
        assertEquals(0, getJson("users/current/bookmarks/pages").get("total").getAsInt());
    }

    @Test
    public void guestSeesSignInPromptThatOpensWelcome() {
        MainActivity main = openSavedTab(false);
        assertTrue(shown(main, R.id.layoutEmpty));
        assertFalse(shown(main, R.id.buttonRightWijzig));
        main.findViewById(R.id.buttonInloggen).performClick();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), next.intent.getComponent().getClassName());
        // For a guest the empty state offers sign-in, which opens WelcomeActivity for a result
        // with request code 555.
        assertEquals(555, next.requestCode);
    }

    @Test
    public void suggestionsTabShowsPlaceholderAndHidesEditing() {
        MainActivity main = openSavedTab(true, 102);
        ((TabLayout) main.findViewById(R.id.tabSave)).getTabAt(1).select();
        runUntil(() -> true);
        assertTrue(visibleTexts(main).contains("Geen aanbiedingen bewaard"));
        assertFalse(shown(main, R.id.buttonRightWijzig));
        assertFalse(shown(main, R.id.buttonRightReady));
    }
}
