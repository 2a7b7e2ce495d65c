/*
 * Robolectric tests of the flyer viewer, run against the test server that ServerTest provides
 * through SERVER, getJson, launch and signIn. Helpers open the viewer, read its page counter,
 * fetch a laid-out pager page, lay out the end page's list in full, tap a view and count the
 * events the server recorded. Each test drives the UI with clicks or pager moves. It then polls
 * with runUntil until the asynchronous result shows in the views, in Realm or on the server. Most
 * expected values, such as page counts, hotspot counts and related flyer titles, are read from the
 * server's own JSON instead of being written into the test.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlyerViewerTest extends ServerTest {

    /** Opens the viewer with the intent and waits until the flyer is shown. */
    static FlyerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. Without it the views would
        // exist but nothing would load.
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class, intent).setup().get();
        // The counter text stays empty until the flyer's data has arrived, so a non-empty counter
        // is the signal that the viewer is ready.
        runUntil(() -> counter(flyer).length() > 0);
        return flyer;
    }

    /** After the app's start, the viewer on a flyer as a store's page opens it. */
    static FlyerActivity open(int storeId, int flyerId) {
        ServerTest.launch();
        return open(new Intent(App.getAppContext(), FlyerActivity.class).putExtra(Tag.STORE_ID, storeId).putExtra(Tag.FLYER_ID, flyerId));
    }

    static String counter(Activity flyer) {
        return ((TextView) flyer.findViewById(R.id.textViewCounter)).getText().toString();
    }

    static ViewPager2 pager(Activity flyer) {
        return flyer.findViewById(R.id.pager);
    }

    /** The item view at a position of the pager, once laid out. */
    static View page(Activity flyer, int position) {
        // ViewPager2 holds its pages in an internal RecyclerView, which is its first child. Page
        // views are reached through that RecyclerView's view holders.
        RecyclerView inner = (RecyclerView) pager(flyer).getChildAt(0);
        // A view holder exists only after the page has been laid out, so this polls instead of
        // reading it at once.
        runUntil(() -> inner.findViewHolderForAdapterPosition(position) != null);
        return inner.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the end page's rows with the given id, laid out whole. */
    static List<String> texts(View endPage, int id) {
        RecyclerView rv = endPage.findViewById(R.id.recycler_view);
        // Measuring exactly 1080 by 20000 pixels makes the RecyclerView lay out every row at once.
        // At screen height, rows below the fold would not be children, and the returned list would
        // be cut short.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped, so the list holds only the rows of one
            // kind, such as titles or invitation buttons.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A single tap in the middle of a view, as a finger gives it. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up events fall on the same centre point, 50 ms apart, so the view's gesture
        // handling sees a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    static List<Object> savedPageIds() {
        List<Object> ids = new ArrayList<>();
        // Ids are read as ints, so the list compares equal to List.of(201) of boxed Integers.
        getJson("users/current/bookmarks/pages").getAsJsonArray("items").forEach(p -> ids.add(p.getAsJsonObject().get("id").getAsInt()));
        return ids;
    }

    static long pixels() {
        // Counts every pixel event the server has recorded so far. Tests compare it with a
        // baseline taken earlier, not with an absolute number.
        return SERVER.events().stream().filter(e -> "pixel".equals(e.get("kind"))).count();
    }

    static long pageViews(String pageNumber) {
        // params is a nested JSON object held as a Map, hence the cast. pagenumber is compared as
        // a string, such as "1".
        return SERVER.events().stream().filter(e -> "flyerpage".equals(e.get("page"))
                && pageNumber.equals(((Map<?, ?>) e.get("params")).get("pagenumber"))).count();
    }

    @Test
    public void discoverFeedOpensFirstPageWithItsHotspotsAndEachPageIsTracked() {
        ServerTest.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] cards = new RecyclerView[1];
        // The one-element array lets the lambda hand the card list out, because a lambda cannot
        // assign a local variable.
        runUntil(() -> {
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            return feed != null && feed.getChildCount() > 0 && (cards[0] = feed.getChildAt(0).findViewById(R.id.rv)).getChildCount() > 0;
        });
        cards[0].getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        int flyerId = intent.getIntExtra(Tag.FLYER_ID, 0);
        // The counter is expected to read "Pagina 1 van N", where N is the server's page count for
        // this flyer.
        int pages = getJson("flyers/" + flyerId).getAsJsonArray("pages").size();
        // Baselines are taken before the viewer opens, so the asserts below count only the events
        // caused by this viewer.
        long pixelsBefore = pixels(), firstViews = pageViews("1"), secondViews = pageViews("2");

        FlyerActivity flyer = open(intent);
        assertEquals("Pagina 1 van " + pages, counter(flyer));
        int links = getJson("flyers/" + flyerId).getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonObject("hotspots").getAsJsonArray("hotspots").size();
        ViewGroup first = (ViewGroup) page(flyer, 0);
        // The first page is expected to hold one child plus one per hotspot of page 0. With 3
        // hotspots, for example, it waits for 4 children.
        runUntil(() -> first.getChildCount() == 1 + links);
        assertEquals(firstViews + 1, pageViews("1"));
        // Opening the viewer logs one view of page 1 and sends one pixel.
        assertEquals(pixelsBefore + 1, pixels());

        pager(flyer).setCurrentItem(1);
        // Swiping to position 1 logs a view of page 2 and a second pixel. The events arrive
        // asynchronously, hence the poll.
        runUntil(() -> pageViews("2") == secondViews + 1);
        assertEquals("Pagina 2 van " + pages, counter(flyer));
        assertEquals(pixelsBefore + 2, pixels());
    }

    @Test
    public void savedPageOpensTheViewerAtThatPage() throws Exception {
        ServerTest.launch();
        signIn();
        // The page is bookmarked straight through the server's API with the signed-in user's
        // token. The app therefore first learns of it when it loads the saved list, and 204
        // confirms the PUT succeeded.
        HttpURLConnection put = (HttpURLConnection) new URL(SERVER.baseUrl() + "users/current/bookmarks/pages/103").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", "Bearer " + User.getInstance(App.getAppContext()).getToken());
        assertEquals(204, put.getResponseCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(3);
        RecyclerView[] saved = new RecyclerView[1];
        // Tab 3 of the main pager holds the saved list, which fills asynchronously.
        runUntil(() -> (saved[0] = main.findViewById(R.id.rvSave)) != null && saved[0].getChildCount() > 0);
        saved[0].getChildAt(0).performClick();

        FlyerActivity flyer = open(shadowOf(main).getNextStartedActivity());
        // Saved page 103 opens at pager position 2, the third of the flyer's 8 pages, and the save
        // button already reads as saved.
        assertEquals(2, pager(flyer).getCurrentItem());
        assertEquals("Pagina 3 van 8", counter(flyer));
        assertEquals("Bewaard", ((TextView) flyer.findViewById(R.id.buttonSave)).getText().toString());
    }

    @Test
    public void endPageListsRelatedFlyersThatOpenAndItsFavouriteButtonTakesAGuestThroughSignIn() {
        FlyerActivity flyer = open(1, 1);
        // The end page comes after all flyer pages, at the adapter's last position.
        int end = pager(flyer).getAdapter().getItemCount() - 1;
        pager(flyer).setCurrentItem(end);
        List<String> expected = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        // The expected titles and ids come from the same related-flyers request the end page is
        // assumed to make: offset 0, limit 25.
        getJson("stores/1/related-flyers?offset=0&limit=25").getAsJsonArray("items").forEach(f -> {
            expected.add(f.getAsJsonObject().get("name").getAsString());
            ids.add(f.getAsJsonObject().get("id").getAsInt());
        });
        // Titles must match the server's in both content and order.
        runUntil(() -> texts(page(flyer, end), R.id.cardFlyerTitle).equals(expected));

        RecyclerView related = page(flyer, end).findViewById(R.id.recycler_view);
        related.getChildAt(related.getChildCount() - 1).performClick();
        Intent next = shadowOf(flyer).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), next.getComponent().getClassName());
        // The last card opens a new viewer on the id of the last related flyer.
        assertEquals(ids.get(ids.size() - 1).intValue(), next.getIntExtra(Tag.FLYER_ID, 0));

        // A guest's first row carries a sign-in invitation. Clicking it hands store 1 to the
        // welcome screen as "storeId".
        related.getChildAt(0).findViewById(R.id.buttonInloggen).performClick();
        Intent welcome = shadowOf(flyer).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(1, welcome.getIntExtra("storeId", 0));

        signIn();
        // The welcome screen's OK result is simulated after signing in. The viewer then completes
        // the favourite, both in Realm and as the user's first store bookmark on the server.
        shadowOf(flyer).receiveResult(welcome, Activity.RESULT_OK, new Intent());
        runUntil(() -> RealmDataService.isStoreFavorite(1));
        assertEquals(1, getJson("users/current/bookmarks/stores").getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt());
        // The end page is shown again without its invitation, with the related flyers loaded anew.
        runUntil(() -> texts(page(flyer, end), R.id.buttonInloggen).isEmpty() && texts(page(flyer, end), R.id.cardFlyerTitle).equals(expected));
    }

    @Test
    public void savingAPageStoresItOnTheServerAndInRealmAndSavingAgainRemovesIt() {
        ServerTest.launch();
        signIn();
        // Only a flyer id is given, without a store id. The first page shown has id 201.
        FlyerActivity flyer = open(new Intent(App.getAppContext(), FlyerActivity.class).putExtra(Tag.FLYER_ID, 2));
        TextView save = flyer.findViewById(R.id.buttonSave);
        assertEquals("Bewaar", save.getText().toString());

        save.performClick();
        // Each click toggles the save. The first click stores page 201 in Realm and on the server,
        // then changes the label and shows a toast. The second click undoes all of this.
        runUntil(() -> RealmDataService.isPageSaved(201));
        assertEquals(List.of(201), savedPageIds());
        assertEquals("Bewaard", save.getText().toString());
        assertEquals("Pagina bewaard", ShadowToast.getTextOfLatestToast());

        save.performClick();
        runUntil(() -> !RealmDataService.isPageSaved(201));
        assertEquals(List.of(), savedPageIds());
        assertEquals("Bewaar", save.getText().toString());
        assertEquals("Pagina verwijderd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestSavingAPageSignsInFirstThenTheSaveCompletes() {
        FlyerActivity flyer = open(1, 1);
        // Position 1 of flyer 1 is page 102. The guest's save is handed to the welcome screen as
        // "pageId", and once the OK result arrives after sign-in that same page is saved.
        pager(flyer).setCurrentItem(1);
        flyer.findViewById(R.id.buttonSave).performClick();
        Intent welcome = shadowOf(flyer).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(102, welcome.getIntExtra("pageId", 0));

        signIn();
        shadowOf(flyer).receiveResult(welcome, Activity.RESULT_OK, new Intent());
        runUntil(() -> RealmDataService.isPageSaved(102));
        assertEquals(List.of(102), savedPageIds());
    }

    @Test
    public void aTapOnAPageHidesAndShowsTheBarsAndTheOverviewJumpsToAPage() {
        FlyerActivity flyer = open(1, 1);
        View bar = flyer.findViewById(R.id.bottomBar);
        // The first tap on the photo fades the bottom bar to alpha 0, and the second brings it
        // back to 1. The fade is animated, hence the polls.
        tap(page(flyer, 0).findViewById(R.id.photoView));
        runUntil(() -> bar.getAlpha() == 0f);
        tap(page(flyer, 0).findViewById(R.id.photoView));
        runUntil(() -> bar.getAlpha() == 1f);

        RecyclerView overview = flyer.findViewById(R.id.overview);
        flyer.findViewById(R.id.buttonOverview).performClick();
        assertEquals(View.VISIBLE, overview.getVisibility());
        // The overview holds two extra items before the 8 pages. Page item p therefore sits at
        // adapter position p + 2, and position 2 marks the current first page as selected.
        assertEquals(2 + 8, overview.getAdapter().getItemCount());
        runUntil(() -> overview.findViewHolderForAdapterPosition(2) != null);
        assertEquals(View.VISIBLE, overview.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pageSelected).getVisibility());

        overview.scrollToPosition(5);
        runUntil(() -> overview.findViewHolderForAdapterPosition(5) != null);
        // Adapter position 5 maps to pager item 5 - 2 = 3, which is "Pagina 4 van 8". After the
        // jump the overview closes.
        overview.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item).performClick();
        assertEquals(3, pager(flyer).getCurrentItem());
        assertEquals("Pagina 4 van 8", counter(flyer));
        runUntil(() -> overview.getVisibility() == View.GONE);
    }

    @Test
    public void aFlyerLeftOpenReopensAtItsPageAtTheNextStartAndAClosedOneIsForgotten() {
        ServerTest.launch();
        File remembered = new File(App.getAppContext().getFilesDir(), "last_opened_page.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening a flyer through AppUtils writes last_opened_page.json. The file is polled for,
        // since it may appear after the call returns.
        AppUtils.openFlier(main, new ModelFlyerRefDto(1, 1));
        runUntil(remembered::exists);
        FlyerActivity flyer = open(shadowOf(main).getNextStartedActivity());
        pager(flyer).setCurrentItem(2);
        runUntil(() -> counter(flyer).startsWith("Pagina 3 "));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] reopened = new Intent[1];
        // A fresh MainActivity finds the remembered flyer and starts the viewer by itself after
        // setup. The viewer reopens at item 2, where it was left.
        runUntil(() -> (reopened[0] = shadowOf(restarted).getNextStartedActivity()) != null);
        FlyerActivity again = open(reopened[0]);
        assertEquals(2, pager(again).getCurrentItem());

        // Closing with back finishes the viewer and deletes the remembered file, so the next start
        // opens nothing.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        runUntil(() -> !remembered.exists());
    }
}
