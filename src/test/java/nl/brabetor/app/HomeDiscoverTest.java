/*
 * Drives the discover home screen, its categories tab, the show-all list, the sort screen and the
 * new-flyers tab under Robolectric, and checks what they show against the feeds the server returns
 * for the same location filter. Each test signs in and builds an activity. It then waits with
 * runUntil until an asynchronous load has filled an adapter, and forces a layout so view holders
 * exist before rows are read or clicked. Expected titles, names and counts are fetched through
 * getJson and serverNames at run time rather than fixed. The flyers added for each test instance
 * push the newest feed past one page of 25, and they are removed after every test.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.activity.DiscoverActivity;
import nl.brabetor.app.activityV2.DiscoverItemActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.SortActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.fragment.CategoriesFragment;
import nl.brabetor.app.fragment.DiscoverFragment;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.NewFlyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeDiscoverTest extends ServerTest {
    /**
     * Query suffix that expected-data requests append, so that they match the filter the screens
     * request until a test changes the city.
     */
    private static final String LOC = "&filter.cities=eindhoven&filter.geo_dist=25";
    /** Copies of a flyer of a shop in Eindhoven: the newest feed then holds more than a page of 25. */
    private final List<Integer> extra = SERVER.addFlyers(1, 30);

    /**
     * Runs after every test, so the 30 flyers added by this instance do not stay on the static
     * server used by later tests.
     */
    @After
    public void dropExtraFlyers() {
        SERVER.removeFlyers(extra);
    }

    /** Signs in and starts the app from its launcher; returns the intent of the main screen. */
    private static Intent signedInLaunch() {
        // Order matters: launch runs with the signed-in state already stored.
        signIn();
        return ServerTest.launch();
    }

    private static MainActivity openMain() {
        // setup() takes the activity through create, start and resume, so its fragments and their
        // views exist when list() searches them.
        return Robolectric.buildActivity(MainActivity.class, signedInLaunch()).setup().get();
    }

    /** The list of the fragment of that class among the activity's fragments and their children. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // The copy is the work queue. It grows while it is walked, because each visited fragment
        // appends its children, which gives a breadth-first search that reaches nested fragments.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            // The first match in that order wins. Its view must already be created, or getView()
            // would be null.
            if (type.isInstance(all.get(i))) return all.get(i).getView().findViewById(id);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Reached only when no fragment at any depth matches the class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out large enough for all its rows. */
    private static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1080 by 20000 pixel size lets a vertical list bind every row at once.
        // findViewHolderForAdapterPosition gives null for positions not laid out, and row() would
        // fail on that.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Works only for positions bound by the last layout, so callers run laidOut first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        // Casts without a check, so the id must name a TextView inside that view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The flyer names a grid shows after its sort row. */
    private static List<String> shownNames(RecyclerView grid) {
        laidOut(grid);
        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 is the sort row. Every later row is read as a flyer card,
        // so callers first wait until the count equals 1 plus the number of flyers, leaving no
        // other row.
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) names.add(text(row(grid, i), R.id.cardFlyerTitle));
        return names;
    }

    /** The names of the server's flyers of a feed, both pages. */
    private static List<String> serverNames(String alias, String sort) {
        List<String> names = new ArrayList<>();
        // Offsets 0 and 25 cover two pages of 25. With the 30 extra flyers, the newest feed spans
        // both.
        for (int offset = 0; offset < 50; offset += 25) {
            for (JsonElement e : getJson("views/discover/feeds/" + alias + "?offset=" + offset + "&limit=25" + LOC
                    + "&sort_strategy=" + sort).getAsJsonArray("items")) {
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    private static long requests(String part) {
        // Counts logged requests that contain the fragment. A fragment such as "offset=0&" is
        // specific enough not to match other pages.
        return SERVER.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Picks the sort strategy at the position on the sort screen the intent opens. */
    private static SortActivity pickSort(Intent intent, int position) {
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, intent).setup().get();
        RecyclerView strategies = sort.findViewById(R.id.rv);
        // Waits until the four strategies are bound; clicking earlier would find no view holder.
        runUntil(() -> strategies.getAdapter().getItemCount() == 4);
        row(laidOut(strategies), position).performClick();
        return sort;
    }

    @Test
    public void feedShowsServerFeedsAndRailPagesInNext25() {
        MainActivity main = openMain();
        RecyclerView feeds = list(main, DiscoverFragment.class, R.id.recycler_view);
        JsonArray expected = getJson("views/discover?limit=25" + LOC).getAsJsonArray("feeds");
        // One row per feed in the server response, then a layout so every row has a view holder.
        runUntil(() -> feeds.getAdapter().getItemCount() == expected.size());
        laidOut(feeds);
        int newest = -1;
        for (int i = 0; i < expected.size(); i++) {
            JsonObject feed = expected.get(i).getAsJsonObject();
            assertEquals(feed.get("title").getAsString(), text(row(feeds, i), R.id.textViewCardDiscoverFeed));
            // Remembers the row of the newest feed, the one the extra flyers make longer than a
            // page.
            if (feed.get("discover_alias").getAsString().equals("newest")) newest = i;
        }
        // Whole rails are in view, so the short ones ask for their next page too, at the same time.
        RecyclerView rail = row(feeds, newest).findViewById(R.id.rv);
        assertEquals(26, rail.getAdapter().getItemCount()); // 25 cards and the progress row
        // Scrolls the rail to its progress row, then lays the outer list out again, so that row is
        // bound and the next page is asked for. The wait ends when the count equals the total the
        // second page reports.
        rail.scrollToPosition(25);
        laidOut(feeds);
        JsonObject page2 = getJson("views/discover/feeds/newest?offset=25&limit=25" + LOC);
        runUntil(() -> rail.getAdapter().getItemCount() == page2.get("total").getAsInt());

        // A tapped card of the second page is remembered as opened and opens the flyer.
        rail.scrollToPosition(25);
        row(laidOut(rail), 25).performClick();
        // The first item of the offset-25 page is the card at position 25.
        JsonObject flyer = page2.getAsJsonArray("items").get(0).getAsJsonObject();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(flyer.get("id").getAsInt(), open.getIntExtra(Tag.FLYER_ID, -1));
        assertEquals(flyer.get("store_id").getAsInt(), open.getIntExtra(Tag.STORE_ID, -1));
        // The opened mark is written asynchronously, so it is polled instead of asserted.
        runUntil(() -> RealmDataService.getInstance().getOpenedFlyersID().contains(flyer.get("id").getAsInt()));
    }

    @Test
    public void cityChangeReloadsAndCategoriesTabListsServerCategories() {
        MainActivity main = openMain();
        RecyclerView feeds = list(main, DiscoverFragment.class, R.id.recycler_view);
        // Waits for the first load, so the later reload can be told apart by its oss query.
        runUntil(() -> feeds.getAdapter().getItemCount() > 0);
        // The click opens the location screen for a result. The test stores Oss in the settings
        // itself and returns RESULT_OK instead of driving that screen.
        main.findViewById(R.id.relativeLayout5).performClick();
        ShadowActivity.IntentForResult location = shadowOf(main).getNextStartedActivityForResult();
        SettingsLocation.getInstance(main).saveLocationSettings(SettingsLocation.SELECTED_TYPE_FROM_LIST, "Oss", "oss", null, 25);
        shadowOf(main).receiveResult(location.intent, Activity.RESULT_OK, new Intent());
        String oss = "&filter.cities=oss&filter.geo_dist=25";
        // Exactly one discover request carries the oss filter, so the result causes a single
        // reload.
        runUntil(() -> requests("GET /app.php/api/views/discover?limit=25" + oss) == 1 && feeds.getAdapter().getItemCount() > 0);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView rv = list(main, CategoriesFragment.class, R.id.rvCategories);
        JsonArray expected = getJson("views/discover/categories?limit=25" + oss).getAsJsonArray("feeds");
        runUntil(() -> rv.getAdapter().getItemCount() == expected.size());
        laidOut(rv);
        int empty = -1;
        for (int i = 0; i < expected.size(); i++) {
            JsonObject feed = expected.get(i).getAsJsonObject();
            // A category with items is drawn as a rail card with the feed title view; one without
            // items is a plain row with the category title view.
            boolean rail = feed.getAsJsonArray("items").size() > 0;
            // Keeps the last empty category. The server must have at least one, otherwise empty
            // stays -1 and row() finds no holder.
            if (!rail) empty = i;
            assertEquals(feed.get("title").getAsString(), text(row(rv, i), rail ? R.id.textViewCardDiscoverFeed : R.id.textViewCardCategory));
        }
        // A category without flyers near Oss is a plain link; its list says there is nothing.
        int seen = SERVER.events().size();
        row(rv, empty).performClick();
        Intent showAll = shadowOf(main).getNextStartedActivity();
        String alias = expected.get(empty).getAsJsonObject().get("discover_alias").getAsString();
        assertEquals(alias, showAll.getStringExtra(Tag.DISCOVER_ALIAS));
        // The category event carries the id behind the alias, so "category:" plus that id must
        // equal the alias.
        runUntil(() -> SERVER.events().stream().skip(seen).anyMatch(e -> "category".equals(e.get("page")) && alias.equals("category:" + e.get("id"))));
        DiscoverItemActivity category = Robolectric.buildActivity(DiscoverItemActivity.class, showAll).setup().get();
        runUntil(() -> category.findViewById(R.id.no_content_msg).getVisibility() == View.VISIBLE);
        // The empty-list message must equal the text from the app's translations.
        assertEquals(App.getInstance().getTranslationModel().getMap().getCategoryNOContentMsg(), text(category.getWindow().getDecorView(), R.id.no_content_msg));
    }

    @Test
    public void showAllListsFeedAndResortsAsServerSorts() {
        MainActivity main = openMain();
        RecyclerView feeds = list(main, DiscoverFragment.class, R.id.recycler_view);
        // Needs a second row because the show-all button clicked is in row 1, which must belong to
        // the newest feed.
        runUntil(() -> feeds.getAdapter().getItemCount() > 1);
        row(laidOut(feeds), 1).findViewById(R.id.buttonCardDiscoverFeed).performClick();
        Intent showAll = shadowOf(main).getNextStartedActivity();
        assertEquals("newest", showAll.getStringExtra(Tag.DISCOVER_ALIAS));
        DiscoverItemActivity list = Robolectric.buildActivity(DiscoverItemActivity.class, showAll).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // 26 is the sort row plus the first 25 cards.
        runUntil(() -> grid.getAdapter().getItemCount() == 26);
        // The second page fails once; the list's end, laid out again, asks for it anew.
        SERVER.failNext("views/discover/feeds/newest");
        // Baseline of second-page requests. The wait needs two more: the failed one and the retry.
        long asked = requests("feeds/newest?offset=25&");
        runUntil(() -> {
            // Each poll lays the grid out again, and that layout makes the list's end ask for the
            // next page.
            laidOut(grid);
            return requests("feeds/newest?offset=25&") == asked + 2;
        });
        List<String> newest = serverNames("newest", "newest");
        runUntil(() -> grid.getAdapter().getItemCount() == 1 + newest.size()); // the second page
        assertEquals(newest, shownNames(grid));
        assertEquals("Nieuwe folders", text(list.getWindow().getDecorView(), R.id.textViewTabBarTitleDiscover));

        row(grid, 0).performClick();
        // Clicking the sort row opens the sort screen, and strategy 1 is picked there. Its result
        // is compared with the server's popular order below.
        SortActivity sort = pickSort(shadowOf(list).getNextStartedActivity(), 1);
        RecyclerView strategies = sort.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, row(strategies, 0).findViewById(R.id.imageView).getVisibility()); // newest, the current one
        assertEquals(View.GONE, row(strategies, 1).findViewById(R.id.imageView).getVisibility());
        // The sort screen starts a new list activity with the chosen strategy; that intent is
        // built into a fresh screen here.
        DiscoverItemActivity sorted = Robolectric.buildActivity(DiscoverItemActivity.class, shadowOf(sort).getNextStartedActivity()).setup().get();
        RecyclerView grid2 = sorted.findViewById(R.id.recycler_view);
        runUntil(() -> grid2.getAdapter().getItemCount() == 26);
        // Laying out reaches the end of the first page, so the second is loaded. The total must
        // match the first grid, since only the order changes.
        laidOut(grid2);
        runUntil(() -> grid2.getAdapter().getItemCount() == grid.getAdapter().getItemCount());
        List<String> popular = serverNames("newest", "popular");
        assertEquals(popular, shownNames(grid2));
        // The two orders must differ, otherwise the resort would pass without showing anything
        // new.
        assertNotEquals(newest, popular);
    }

    @Test
    public void newTabShowsNewestAgainOnReturnAndPagesAfterResort() {
        MainActivity main = openMain();
        // The main screen's tab bar, whose second tab hosts the new-flyers list.
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        tabs.getTabAt(1).select();
        RecyclerView grid = list(main, NewFlyFragment.class, R.id.recycler_view);
        runUntil(() -> grid.getAdapter().getItemCount() == 26);
        laidOut(grid);
        List<String> newest = serverNames("newest", "newest");
        // The sort row plus every card of both pages.
        int all = 1 + newest.size();
        runUntil(() -> grid.getAdapter().getItemCount() == all);
        assertEquals(newest, shownNames(grid));

        // Back on the tab, the list is loaded afresh, not added to what it showed.
        long loads = requests("feeds/newest?offset=0&");
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        runUntil(() -> requests("feeds/newest?offset=0&") == loads + 1 && grid.getAdapter().getItemCount() == 26);
        laidOut(grid);
        runUntil(() -> grid.getAdapter().getItemCount() == all);
        assertEquals(newest, shownNames(grid));

        // Re-sorted, the list starts over and still pages in its second 25.
        row(grid, 0).performClick();
        ShadowActivity.IntentForResult toSort = shadowOf(main).getNextStartedActivityForResult();
        ShadowActivity sort = shadowOf(pickSort(toSort.intent, 1));
        shadowOf(main).receiveResult(toSort.intent, sort.getResultCode(), sort.getResultIntent());
        // The count falls back to 26 first, which shows the list was cleared rather than added to.
        runUntil(() -> grid.getAdapter().getItemCount() == 26);
        laidOut(grid);
        runUntil(() -> grid.getAdapter().getItemCount() == all);
        assertEquals(serverNames("newest", "popular"), shownNames(grid));
    }

    @Test
    public void discoverActivityHostsFeedsOrCategories() {
        // Only the stored sign-in and launch state is needed; DiscoverActivity is built with no
        // intent.
        signedInLaunch();
        DiscoverActivity host = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView feeds = host.findViewById(R.id.recycler_view);
        JsonArray expected = getJson("views/discover?limit=25" + LOC).getAsJsonArray("feeds");
        runUntil(() -> feeds.getAdapter().getItemCount() == expected.size());
        View first = row(laidOut(feeds), 0);
        // The first card in the first feed's rail opens a flyer.
        row(first.findViewById(R.id.rv), 0).performClick();
        assertEquals(FlyerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Show all opens the feed's list; coming back from it loads the feeds again.
        first.findViewById(R.id.buttonCardDiscoverFeed).performClick();
        ShadowActivity.IntentForResult showAll = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DiscoverItemActivity.class.getName(), showAll.intent.getComponent().getClassName());
        assertEquals(expected.get(0).getAsJsonObject().get("title").getAsString(), showAll.intent.getStringExtra(Tag.DISCOVER_NAME));
        // One more discover request after the result shows that coming back reloads the feeds.
        long loads = requests("views/discover?");
        shadowOf(host).receiveResult(showAll.intent, Activity.RESULT_OK, new Intent());
        runUntil(() -> requests("views/discover?") == loads + 1);

        // This extra switches the same activity to its categories list.
        Intent categories = new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class).putExtra(DiscoverActivity.SHOW_CATEGORIES, true);
        RecyclerView rv = Robolectric.buildActivity(DiscoverActivity.class, categories).setup().get().findViewById(R.id.rvCategories);
        int count = getJson("views/discover/categories?limit=25" + LOC).getAsJsonArray("feeds").size();
        runUntil(() -> rv.getAdapter().getItemCount() == count);
    }
}
