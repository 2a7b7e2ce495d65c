/*
 * Robolectric tests of search: suggestions as the user types, the stored query history, the
 * results screen's tabs for flyers and shops, and voice input. openFromHome reaches SearchActivity
 * by way of Home's search bar, and submit starts SearchResultsActivity through the keyboard's
 * search key. tab waits for a results fragment to fill, and rows and texts lay a list out and read
 * its visible rows. Expected values are often fetched from SERVER with getJson, so the checks
 * follow the server's data rather than fixed copies.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.activity.SearchActivity;
import nl.brabetor.app.activity.SearchResultsActivity;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    /** From the app's start: the launcher, then Home's search bar; returns the search screen. */
    static SearchActivity openFromHome() {
        ServerTest.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's search bar appears only after MainActivity's content is in place, so the test
        // polls for the view before clicking it.
        runUntil(() -> main.findViewById(R.id.relativeLayoutSearch) != null);
        main.findViewById(R.id.relativeLayoutSearch).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // Main's queue is cleared so that intents it started do not mix with later checks.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    /** Types the query and presses the keyboard's search key; returns the started results screen. */
    static IntentForResult submit(SearchActivity search, String query) {
        EditText box = search.findViewById(R.id.editTextSearch);
        box.setText(query);
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchResultsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The results screen is started for a result with request code 1010, and the query travels
        // as the SearchSuggestionModel string extra.
        assertEquals(1010, started.requestCode);
        assertEquals(query, started.intent.getStringExtra("SearchSuggestionModel"));
        return started;
    }

    /** The result list of a tab (0 all, 1 flyers, 2 shops) once its answer is shown. */
    static RecyclerView tab(SearchResultsActivity results, int page) {
        // A one-element array lets the polling lambda store the list it finds.
        RecyclerView[] rv = new RecyclerView[1];
        runUntil(() -> {
            // Fragments are scanned again on every poll, since they are added asynchronously. The
            // one whose "page" argument matches is chosen, and the wait ends once its adapter has
            // items.
            for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("page") == page) rv[0] = f.getView().findViewById(R.id.recycler_view);
            }
            return rv[0] != null && rv[0].getAdapter().getItemCount() > 0;
        });
        return rv[0];
    }

    /** The shown rows, each as its view and the text of its TextView with the given id. */
    static List<View> rows(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View t = rv.getChildAt(i).findViewById(id);
            // Rows without a visible view of the given id are skipped, so other row types and
            // hidden fields do not count.
            if (t != null && t.getVisibility() == View.VISIBLE) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(rv, id)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    static List<String> history() {
        return RealmDataService.getInstance().getSearchHistoryItems();
    }

    @Test
    public void typingPrefixListsServerSuggestions() {
        SearchActivity search = openFromHome();
        RecyclerView rv = search.findViewById(R.id.rv);
        List<String> expected = new ArrayList<>();
        getJson("search/suggest?limit=20&filter.query=ko").getAsJsonArray("items").forEach(e -> expected.add(e.getAsString()));
        // Requiring more than one suggestion makes the equality below check order as well as
        // content.
        assertTrue(expected.size() > 1);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("ko");
        // The microphone hides as soon as the box has text.
        assertEquals(View.GONE, search.findViewById(R.id.microphone).getVisibility());
        runUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(expected, texts(rv, R.id.textViewSearchItem));
    }

    @Test
    public void submittedQueriesAreStoredAndShownFirstNextTime() {
        SearchActivity search = openFromHome();
        RecyclerView rv = search.findViewById(R.id.rv);
        submit(search, "kaas");
        // Submitting both stores the query in history and records a search event whose params
        // contain it.
        runUntil(() -> history().contains("kaas") && SERVER.events().stream()
                .anyMatch(e -> "search".equals(e.get("page")) && String.valueOf(e.get("params")).contains("kaas")));
        // A tapped suggestion row is searched and stored as well.
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("koff");
        runUntil(() -> texts(rv, R.id.textViewSearchItem).contains("koffie"));
        // The tapped row is found by its text rather than its position, so the server's suggestion
        // order does not matter.
        rows(rv, R.id.textViewSearchItem).stream().filter(row -> "koffie".equals(((TextView) row.findViewById(R.id.textViewSearchItem))
                .getText().toString())).findFirst().get().performClick();
        assertEquals("koffie", shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("SearchSuggestionModel"));
        runUntil(() -> history().size() == 2);

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv);
        // A fresh search screen lists history newest first, so "koffie", tapped last, comes before
        // "kaas", and its row shows the history icon.
        assertEquals(Arrays.asList("koffie", "kaas"), texts(list, R.id.textViewSearchItem));
        ImageView icon = rows(list, R.id.textViewSearchItem).get(0).findViewById(R.id.imageViewSearchItem);
        assertEquals(R.drawable.icn_small_history, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyKeepsNewest25AndMovesRepeatedQueryToFront() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // There are 26 queries, q0 to q25. The wait after each one keeps them in order. Since only
        // the newest 25 are kept, q0 is evicted.
        for (int i = 0; i <= 25; i++) {
            String q = "q" + i;
            search.onClickSearch(q);
            runUntil(() -> !history().isEmpty() && history().get(0).equals(q));
        }
        assertEquals(25, history().size());
        assertFalse(history().contains("q0"));
        // A 2 ms pause before repeating q7, so the repeat does not share a millisecond with q25.
        Thread.sleep(2);
        // Repeating q7 moves it to the front without adding an entry: the size stays 25 and q25
        // moves to second place.
        search.onClickSearch("q7");
        runUntil(() -> history().get(0).equals("q7"));
        assertEquals(25, history().size());
        assertEquals("q25", history().get(1));
    }

    @Test
    public void shopsTabListsOnlyMatchingStoresAndOpensOne() {
        SearchActivity search = openFromHome();
        // Unencoded, '&' would cut the query to "Wonen " and match every store in "Wonen & Tuin".
        IntentForResult started = submit(search, "Wonen & Slapen");
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, started.intent).setup().get();
        // The title shows the raw query, "&" included.
        assertEquals("Wonen & Slapen", ((TextView) results.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView shops = tab(results, 2);
        assertEquals(Arrays.asList("Wonen & Slapen"), texts(shops, R.id.cardStoreName));
        // The result count text begins with "1 ", matching the single store in the list.
        assertTrue(texts(shops, R.id.textResult).get(0).startsWith("1 "));
        // Each of the three tabs requests its own scope, and each request carries the query with
        // the space and "&" encoded as %20 and %26.
        for (String scope : new String[]{"all", "flyer", "store"}) {
            assertTrue(SERVER.requests().contains("GET /app.php/api/search2?offset=0&limit=150&filter.query=Wonen%20%26%20Slapen&filter.scope="
                    + scope + "&option.max_innerpage_hits=3 200"));
        }
        rows(shops, R.id.cardStoreName).get(0).findViewById(R.id.storeRl).performClick();
        Intent store = shadowOf(results).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), store.getComponent().getClassName());
        // Tapping the store card opens StoreItemActivity for store 10.
        assertEquals(10, store.getIntExtra(Tag.STORE_ID, -1));
    }

    @Test
    public void flyerRowsShowMatchingPageOrCoverAndOpenThere() {
        ServerTest.launch();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (String query : new String[]{"koffie", "deals"}) {
            SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, submit(search, query).intent).setup().get();
            RecyclerView flyers = tab(results, 1);
            JsonObject first = getJson("search2?offset=0&limit=150&filter.query=" + query + "&filter.scope=flyer&option.max_innerpage_hits=3")
                    .getAsJsonArray("items").get(0).getAsJsonObject();
            JsonObject hit = first.getAsJsonObject("hit");
            // A flyer with no page hits gets page 0, meaning its cover. "koffie" matches an inner
            // page and "deals" does not.
            int flyer = hit.get("id").getAsInt(), page = first.getAsJsonArray("page_hits").size() == 0 ? 0
                    : first.getAsJsonArray("page_hits").get(0).getAsJsonObject().get("page_no").getAsInt();
            assertEquals(query.equals("koffie"), page > 0);
            // The thumbnail uses Math.max(page, 1), so a cover hit on flyer f loads
            // page-f-1-tn.png, while the opened FlyerActivity receives page 0.
            String image = "GET /img/page-" + flyer + "-" + Math.max(page, 1) + "-tn.png 200";
            runUntil(() -> SERVER.requests().contains(image));
            // Row 0 of the flyer tab must match item 0 of the server's flyer-scope answer in both
            // store name and store id.
            View row = rows(flyers, R.id.cardFlyerName).get(0);
            assertEquals(hit.get("store_name").getAsString(), ((TextView) row.findViewById(R.id.cardFlyerStoreName)).getText().toString());
            row.findViewById(R.id.flyerRl).performClick();
            Intent open = shadowOf(results).getNextStartedActivity();
            assertEquals(FlyerActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(flyer, open.getIntExtra(Tag.FLYER_ID, -1));
            assertEquals(hit.get("store_id").getAsInt(), open.getIntExtra(Tag.STORE_ID, -1));
            assertEquals(page, open.getIntExtra(Tag.FLYER_NUMBER_PAGE, -1));
        }
    }

    @Test
    public void resultsScreenHandsQueryBackOrClosesSearch() {
        ServerTest.launch();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        IntentForResult started = submit(search, "kaas");
        runUntil(() -> history().contains("kaas"));
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, started.intent).setup().get();
        EditText box = search.findViewById(R.id.editTextSearch);
        // The box is emptied first, so that the text seen afterwards can only come from the
        // results screen's reply.
        box.setText("");
        // A title tap returns the query, and the box is filled with "kaas" again.
        results.findViewById(R.id.textViewTitle).performClick();
        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        assertEquals("kaas", box.getText().toString());
        // Close returns a result that clears the box and shows the history list again, and the
        // search screen stays open.
        results.findViewById(R.id.imageViewClose).performClick();
        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        assertEquals("", box.getText().toString());
        assertEquals(Arrays.asList("kaas"), texts(search.findViewById(R.id.rv), R.id.textViewSearchItem));
        assertFalse(search.isFinishing());
        // Back returns a result that makes the search screen finish as well.
        results.findViewById(R.id.imageViewBack).performClick();
        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        assertTrue(search.isFinishing());
    }

    @Test
    public void voiceResultIsSearched() {
        SearchActivity search = openFromHome();
        View mic = search.findViewById(R.id.microphone);
        // Without a recognizer on the device the tap does nothing.
        mic.performClick();
        // Nothing was started because no activity resolves the recognizer action.
        assertNull(shadowOf(search).getNextStartedActivityForResult());
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        // Once an activity resolves ACTION_RECOGNIZE_SPEECH, the tap starts recognition for a
        // result with request code 3.
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        mic.performClick();
        IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals(3, voice.requestCode);

        // Of the recognizer's alternatives, only the first, "tandpasta", is put in the box,
        // searched and stored in history.
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("tandpasta", "tand pasta")));
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK, spoken);
        assertEquals("tandpasta", ((EditText) search.findViewById(R.id.editTextSearch)).getText().toString());
        IntentForResult results = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchResultsActivity.class.getName(), results.intent.getComponent().getClassName());
        assertEquals("tandpasta", results.intent.getStringExtra("SearchSuggestionModel"));
        runUntil(() -> history().contains("tandpasta"));
    }
}
