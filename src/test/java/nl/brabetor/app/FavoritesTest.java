/*
 * Robolectric tests for favourite stores across the store page, the Discover feed, the Favourites
 * tab, its empty state, bulk editing in AddStoresActivity and sorting in SortActivity. start()
 * brings the server and Realm to the same favourites before any screen is built, and openTab()
 * waits until the tab shows its list or empty state. The row helpers lay the RecyclerView out
 * first, then read rows by a TextView id. Each test acts through the UI, passes results between
 * screens as the platform would, and checks serverFavorites(), Realm and the visible texts. Guests
 * are sent to WelcomeActivity, and their action finishes once signIn() has run and a result is
 * delivered.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.AddStoresActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.adapter.MainTabsFragmentAdapter;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.fragment.DiscoverFragment;
import nl.brabetor.app.fragment.EmptyFavoritesFragment;
import nl.brabetor.app.fragment.FavoriteFragment;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends ServerTest {

    /** From the app's start: the launcher, a sign-in, and the stores made favourite as the app does (PUT, then Realm). */
    static void start(boolean signedIn, Integer... storeIds) {
        ServerTest.launch();
        // For a guest any store ids are ignored: no sign-in, no bookmarks.
        if (!signedIn) return;
        signIn();
        // Each PUT must answer 204, or setup fails before the test proper begins.
        for (int id : storeIds) assertEquals(204, SavedPagesTest.call("PUT", "users/current/bookmarks/stores/" + id));
        // The same ids then go to Realm, so local and server favourites agree before any screen
        // reads them.
        RealmDataService.getInstance().addAllFavoriteStores(Arrays.asList(storeIds));
    }

    /** MainActivity on its Favourites tab, once the tab has shown its list or its empty state. */
    static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(2).select();
        // Done when the content fragment has a view and the tab's progress layout is gone, whether
        // a list or the empty state is shown.
        runUntil(() -> content(main) != null && content(main).getView() != null
                && tab(main).getView().findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        return main;
    }

    /** The tab fragment shown now. */
    static <T extends Fragment> T tab(MainActivity main) {
        // The cast is unchecked: if T differs from the adapter's primary fragment, a
        // ClassCastException surfaces at the caller.
        return (T) ((MainTabsFragmentAdapter) ((ViewPager) main.findViewById(R.id.fragment_container)).getAdapter()).getPrimaryFragment();
    }

    static Fragment content(MainActivity main) {
        // The Favourites tab swaps its list and empty-state fragments inside contentFrame of its
        // child fragment manager.
        return tab(main).getChildFragmentManager().findFragmentById(R.id.contentFrame);
    }

    static RecyclerView layout(RecyclerView rv) {
        // Lays the list out through StoresTest.layout with 8000, so rows can be read as child
        // views; texts and row both call it first.
        StoresTest.layout(rv, 8000);
        return rv;
    }

    /** The texts of the rows' TextViews with the given id, in order. */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Rows without that view, such as the sort row or headers, are skipped.
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** The row whose TextView with the given id shows the text. */
    static View row(RecyclerView rv, int id, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        // Fails with the wanted text when no laid-out row shows it.
        throw new AssertionError("no row " + text);
    }

    static RecyclerView favoritesList(MainActivity main) {
        return content(main).getView().findViewById(R.id.rv);
    }

    static List<Integer> serverFavorites() {
        List<Integer> ids = new ArrayList<>();
        // Ids are read from the "items" array in server order, so callers with several ids sort
        // them first.
        for (JsonElement e : getJson("users/current/bookmarks/stores").getAsJsonArray("items")) ids.add(e.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    static StoreItemActivity storePage(int storeId) {
        StoreItemActivity store = Robolectric.buildActivity(StoreItemActivity.class, new Intent().putExtra(Tag.STORE_ID, storeId)).setup().get();
        // The store page can be used once its progress layout is gone.
        runUntil(() -> store.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        return store;
    }

    @Test
    public void addingFromStorePageShowsStoreInFavoritesTab() {
        start(true);
        StoreItemActivity store = storePage(2);
        store.findViewById(R.id.relativeLayoutFavorite).performClick();
        // The heart shows selected once the add is done; server and Realm both hold store 2, and
        // the tab lists one row, SuperSpaar.
        runUntil(() -> store.findViewById(R.id.imageViewRight).isSelected());
        assertEquals(Arrays.asList(2), serverFavorites());
        assertTrue(RealmDataService.isStoreFavorite(2));
        MainActivity main = openTab();
        assertTrue(content(main) instanceof FavoriteFragment);
        assertEquals(Arrays.asList("SuperSpaar"), texts(favoritesList(main), R.id.textViewStoreName));
    }

    @Test
    public void discoverCardHeartAddsWithEventAndMessage() {
        start(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feeds = ((HomeFragment) tab(main)).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFragment).findFirst().get().getView().findViewById(R.id.recycler_view);
        runUntil(() -> feeds.getAdapter().getItemCount() > 0);
        RecyclerView rail = layout(feeds).getChildAt(0).findViewById(R.id.rv);
        // Events before the tap, so exactly one new event can be checked.
        int events = FirebaseAnalytics.getInstance(main).getLoggedEvents().size();
        layout(rail).getChildAt(0).findViewById(R.id.badgeFavorite).performClick();
        TextView message = main.findViewById(R.id.layoutMessage);
        runUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Winkel toegevoegd aan favorieten", message.getText().toString());
        // Which store the first card shows is not fixed, so the added id is read from the server.
        List<Integer> added = serverFavorites();
        assertEquals(1, added.size());
        assertTrue(RealmDataService.isStoreFavorite(added.get(0)));
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(main).getLoggedEvents();
        assertEquals("favorites_add", logged.get(logged.size() - 1).first);
        // The tap logged one event, and it was favorites_add.
        assertEquals(events + 1, logged.size());
    }

    @Test
    public void removingFromStorePageAsksFirstThenDeletes() {
        start(true, 2);
        StoreItemActivity store = storePage(2);
        store.findViewById(R.id.relativeLayoutFavorite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling keeps store 2; runUntil with a constant true lets pending work run before the
        // server is checked.
        dialog.findViewById(R.id.buttonNegative).performClick();
        runUntil(() -> true);
        assertEquals(Arrays.asList(2), serverFavorites());
        store.findViewById(R.id.relativeLayoutFavorite).performClick();
        // Confirming deletes it from both the server and Realm.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        runUntil(() -> !store.findViewById(R.id.imageViewRight).isSelected());
        assertEquals(Arrays.asList(), serverFavorites());
        assertFalse(RealmDataService.isStoreFavorite(2));
    }

    @Test
    public void guestIsSentToWelcomeAndTheAddCompletesOnReturn() {
        start(false);
        StoreItemActivity store = storePage(2);
        store.findViewById(R.id.relativeLayoutFavorite).performClick();
        IntentForResult next = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), next.intent.getComponent().getClassName());
        // The guest is sent to WelcomeActivity with request code 111.
        assertEquals(111, next.requestCode);
        // signIn must come before the result, since the add resumes on RESULT_OK.
        signIn();
        shadowOf(store).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        runUntil(() -> store.findViewById(R.id.imageViewRight).isSelected());
        assertEquals(Arrays.asList(2), serverFavorites());
    }

    @Test
    public void guestsAddButtonOpensTheStoreListOnceSignedIn() {
        start(false);
        MainActivity main = openTab();
        // The add button is visible to guests as well.
        View add = tab(main).getView().findViewById(R.id.buttonLeft);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        signIn();
        shadowOf(main).receiveResult(welcome.intent, Activity.RESULT_OK, new Intent());
        // Once signed in, the result opens the store list.
        assertEquals(AddStoresActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingInEditModeAfterConfirmingShowsEmptyState() {
        start(true, 2);
        MainActivity main = openTab();
        // buttonRight turns on edit mode.
        main.findViewById(R.id.buttonRight).performClick();
        RecyclerView rv = layout(favoritesList(main));
        // Child 0 is the sort row (it opens SortActivity in changedSortReordersTheList), so child
        // 1 is store 2.
        rv.getChildAt(1).findViewById(R.id.imageViewStoreDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        runUntil(() -> content(main) instanceof EmptyFavoritesFragment);
        assertEquals(Arrays.asList(), serverFavorites());
        assertFalse(RealmDataService.isStoreFavorite(2));
        // The last deletion switches to the empty state and hides the edit button.
        assertEquals(View.GONE, main.findViewById(R.id.buttonRight).getVisibility());
    }

    @Test
    public void emptyStateRecommendsSpotlightStoresWhoseHeartAdds() {
        start(true);
        MainActivity main = openTab();
        RecyclerView rv = content(main).getView().findViewById(R.id.recycler_view);
        runUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> spotlight = new ArrayList<>();
        // The expected names come from the server's spotlight stores, in their order.
        getJson("stores/?filter.spotlight=true").getAsJsonArray("items").forEach(e -> spotlight.add(e.getAsJsonObject().get("name").getAsString()));
        assertEquals(spotlight, texts(rv, R.id.textViewCardStoreName));
        row(rv, R.id.textViewCardStoreName, "ElektroStad").findViewById(R.id.layoutAddFavorite).performClick();
        // Two items: the sort row and ElektroStad, which is store 13 on the server.
        runUntil(() -> content(main) instanceof FavoriteFragment && favoritesList(main).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("ElektroStad"), texts(favoritesList(main), R.id.textViewStoreName));
        assertEquals(Arrays.asList(13), serverFavorites());
    }

    @Test
    public void bulkEditAddsTwoAndRemovesOneInOneReady() {
        start(true, 1);
        MainActivity main = openTab();
        main.findViewById(R.id.buttonLeft).performClick();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddStoresActivity.class.getName(), next.intent.getComponent().getClassName());
        AddStoresActivity add = Robolectric.buildActivity(AddStoresActivity.class, next.intent).setup().get();
        RecyclerView rv = add.findViewById(R.id.recycler_view);
        List<String> headers = texts(rv, R.id.textView);
        // The letter index lists the same labels as the list's first two headers.
        ListAdapter index = ((ListView) add.findViewById(R.id.lvMain)).getAdapter();
        assertEquals(headers.get(0), index.getItem(0));
        assertEquals(headers.get(1), index.getItem(1));
        // Store 1, the one favourite from start, is Versmarkt, so its tap removes it, while
        // ElektroStad (13) and TuinPlaza (9) are added.
        for (String name : new String[]{"ElektroStad", "TuinPlaza", "Versmarkt"}) {
            row(rv, R.id.textViewCardStoreName, name).findViewById(R.id.layoutAddFavorite).performClick();
        }
        int before = SERVER.requests().size();
        add.findViewById(R.id.tabReady).performClick();
        runUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<String> sent = SERVER.requests().subList(before, SERVER.requests().size());
        // Ready sends the three changes as two bookmark-store requests; sent.toString() lists them
        // when the count fails.
        assertEquals(sent.toString(), 2, sent.stream().filter(r -> r.contains("bookmarks/stores/")).count());
        List<Integer> now = serverFavorites();
        // Server order is not fixed, so the ids are sorted before comparing.
        now.sort(null);
        assertEquals(Arrays.asList(9, 13), now);
        assertTrue(RealmDataService.isStoreFavorite(9));
        assertFalse(RealmDataService.isStoreFavorite(1));
        // A null result intent is enough for the tab to reload its list.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        runUntil(() -> content(main) instanceof FavoriteFragment && texts(favoritesList(main), R.id.textViewStoreName).size() == 2);
        assertEquals(Arrays.asList("ElektroStad", "TuinPlaza"), texts(favoritesList(main), R.id.textViewStoreName));
    }

    @Test
    public void bulkEditLetterIndexScrollsToThatLettersHeader() {
        start(true, 1);
        MainActivity main = openTab();
        main.findViewById(R.id.buttonLeft).performClick();
        AddStoresActivity add = Robolectric.buildActivity(AddStoresActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView index = add.findViewById(R.id.lvMain);
        int row = index.getCount() / 2;
        // Taps the middle letter; the view may be null, and position and id are both the row
        // index.
        index.performItemClick(null, row, row);
        RecyclerView rv = add.findViewById(R.id.recycler_view);
        // A height of only 300 keeps just the rows scrolled to in view.
        StoresTest.layout(rv, 300);
        TextView header = null;
        // Finds the first laid-out child that has a header text view.
        for (int i = 0; header == null; i++) header = rv.getChildAt(i).findViewById(R.id.textView);
        // That header is the tapped letter.
        assertEquals(index.getItemAtPosition(row), header.getText().toString());
    }

    @Test
    public void changedSortReordersTheList() {
        // Three favourites, listed first in the order ElektroStad, Versmarkt, TuinPlaza.
        start(true, 1, 13, 9);
        MainActivity main = openTab();
        RecyclerView rv = favoritesList(main);
        assertEquals(Arrays.asList("ElektroStad", "Versmarkt", "TuinPlaza"), texts(rv, R.id.textViewStoreName));
        // The first row is the sort row and opens SortActivity for a result.
        layout(rv).getChildAt(0).performClick();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SortActivity.class.getName(), next.intent.getComponent().getClassName());
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, next.intent).setup().get();
        RecyclerView options = sort.findViewById(R.id.rv);
        runUntil(() -> options.getAdapter().getItemCount() == 3);
        // Picking an option finishes SortActivity at once; its result is then delivered to main.
        row(options, R.id.textViewCardSettings, "Alfabetisch").performClick();
        assertTrue(sort.isFinishing());
        shadowOf(main).receiveResult(next.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        runUntil(() -> texts(rv, R.id.textViewStoreName).equals(Arrays.asList("ElektroStad", "TuinPlaza", "Versmarkt")));
        // The sort row now shows the chosen option.
        assertEquals("Alfabetisch", texts(rv, R.id.textView).get(0));
    }
}
