package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import nl.brabetor.app.activity.LocationsActivity;
import nl.brabetor.app.activity.StoreItemActivity;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.WebViewActivity;
import nl.brabetor.app.adapter.DiscoverPagerAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.fragment.AllStoresFragment;
import nl.brabetor.app.fragment.PopularStoresFragment;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTest extends ServerTest {

    /** The app's start up to its next screen: token, catalogue in Realm, translations, app properties. */
    private static void launchWithCatalogue() {
        ServerTest.launch();
        // Screens read the catalogue from Realm, so nothing is listed until it is stored.
        runUntil(() -> Realm.getDefaultInstance().where(ModelStoresGroupRealmList.class).findFirst() != null);
    }

    /** Opens the main screen's stores tab, checks one of its two buttons and returns the fragment shown. */
    private static Fragment storesTab(int button) {
        launchWithCatalogue();
        // Made visible so views attach and can be laid out and tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.container);
        // Page 2 is the stores tab. Idling lets its fragment be created.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = ((DiscoverPagerAdapter) pager.getAdapter()).getPrimaryFragment();
        tab.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.stores_container);
    }

    /** Measures and lays out a list at a phone's width and the given height. */
    static void layout(RecyclerView rv, int height) {
        // Only rows that fit the exact height are created. 20000 lists every row, while a small
        // height shows just the top ones.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    /** Lays a list out at the given height (0: as the screen laid it out) and returns the first text of each row. */
    private static List<String> rows(RecyclerView rv, int height) {
        // Height 0 keeps the current layout, for reading where a scroll left the list.
        if (height > 0) layout(rv, height);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Letter headers are TextViews themselves. Other rows hold one of three ids, tried in
            // order. A row with none of them throws.
            TextView t = row instanceof TextView ? (TextView) row : row.findViewById(R.id.textViewCardStoreName);
            if (t == null) t = row.findViewById(R.id.textView);
            if (t == null) t = row.findViewById(R.id.textViewDescription2);
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /** Opens a store's page and waits until the store and its related flyers are shown. */
    private static StoreItemActivity storePage(int id) {
        StoreItemActivity page = Robolectric.buildActivity(StoreItemActivity.class, new Intent().putExtra(Tag.STORE_ID, id)).setup().visible().get();
        RecyclerView related = page.findViewById(R.id.recyclerViewRelatedFlyers);
        // Waits for the related flyers. Info is laid out 2000 tall so all its rows exist to tap.
        runUntil(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
        layout(page.findViewById(R.id.rvInfo), 2000);
        return page;
    }

    /** A GET on the API server, as JSON. */
    private static JsonElement get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private static Map texts() {
        return App.getInstance().getTranslationModel().getMap();
    }

    @Test
    public void popularListsOnlySpotlightStoresAndACardOpensTheStore() throws Exception {
        List<String> spotlight = new ArrayList<>();
        int firstId = -1;
        // Expectations come straight from the server, in its order. The first spotlight id is
        // where the first card must lead.
        for (JsonElement s : get("stores/?offset=0&limit=1000").getAsJsonObject().getAsJsonArray("items")) {
            if (!s.getAsJsonObject().get("spotlight").getAsBoolean()) continue;
            spotlight.add(s.getAsJsonObject().get("name").getAsString());
            if (firstId < 0) firstId = s.getAsJsonObject().get("id").getAsInt();
        }
        Fragment popular = storesTab(R.id.populars);
        assertTrue(popular instanceof PopularStoresFragment);
        RecyclerView rv = popular.getView().findViewById(R.id.recycler_view);
        runUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(spotlight, rows(rv, 20000));
        // The app must ask the server for spotlight stores only.
        assertTrue(SERVER.requests().contains("GET /app.php/api/stores/?offset=0&limit=10000&filter.spotlight=true 200"));

        rv.getChildAt(0).performClick();
        Intent next = shadowOf(popular.getActivity()).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(firstId, next.getIntExtra(Tag.STORE_ID, -1));
    }

    @Test
    public void allStoresAreGroupedByFirstLetterAndATappedLetterScrollsToIt() throws Exception {
        List<String> expected = new ArrayList<>(), letters = new ArrayList<>();
        JsonArray stores = get("stores/?offset=0&limit=1000").getAsJsonObject().getAsJsonArray("items");
        for (JsonElement s : stores) {
            // A letter header appears once, before the first store starting with it. The
            // expectation therefore follows the server's order.
            String name = s.getAsJsonObject().get("name").getAsString(), letter = name.substring(0, 1).toUpperCase();
            if (!letters.contains(letter)) {
                letters.add(letter);
                expected.add(letter);
            }
            expected.add(name);
        }
        Fragment all = storesTab(R.id.all);
        assertTrue(all instanceof AllStoresFragment);
        RecyclerView rv = all.getView().findViewById(R.id.recycler_view);
        ListView index = all.getView().findViewById(R.id.lvMain);
        assertEquals(expected, rows(rv, 20000));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < index.getCount(); i++) shown.add((String) index.getItemAtPosition(i));
        assertEquals(letters, shown);

        // The index holds only the letters present: its fourth row is not the fourth letter of A-Z.
        index.performItemClick(null, 3, 3);
        // After the tap the chosen letter's header must be the top row.
        assertEquals(letters.get(3), rows(rv, 600).get(0));
        runUntil(() -> SERVER.events().stream().anyMatch(e -> "stores".equals(e.get("page"))
                && Collections.singletonMap("letter", letters.get(3)).equals(e.get("params"))));

        // A new catalogue stored the way the app's start stores it rebuilds the list and the index.
        StoreRequestManager.getInstance().getAllStores((MainActivity) all.getActivity(), 0, 3, new BaseCallback<ModelStoresRealm>() {
            @Override
            public void onSuccess(ModelStoresRealm response, int code) {
                RealmDataService.getInstance().saveGroupStores(response);
            }

            @Override
            public void onFailure(Object error, String body, int code) {
            }

            @Override
            public void onInvalidResponse() {
            }
        });
        runUntil(() -> index.getCount() == 2);
        assertEquals(expected.subList(0, 5), rows(rv, 20000));

        // Row 0 is a letter header, so row 1 is the first store's card.
        rv.getChildAt(1).findViewById(R.id.imageViewCardStoreImage).performClick();
        Intent next = shadowOf(all.getActivity()).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stores.get(0).getAsJsonObject().get("id").getAsInt(), next.getIntExtra(Tag.STORE_ID, -1));
    }

    @Test
    public void storePageShowsNameFlyersAndInfoRowsThatOpenTheirScreens() throws Exception {
        JsonObject store = get("stores/1").getAsJsonObject();
        // Limit 1000 yields the full related count, which the strip must have loaded as its first
        // page.
        int flyers = store.getAsJsonArray("online_flyers").size(), related = get("stores/1/related-flyers?limit=1000")
                .getAsJsonObject().getAsJsonArray("items").size();
        String name = store.get("name").getAsString();
        launchWithCatalogue();
        // Marked favourite first so the heart must show selected.
        RealmDataService.getInstance().addAllFavoriteStores(Collections.singletonList(1));
        StoreItemActivity page = storePage(1);
        RecyclerView strip = page.findViewById(R.id.recyclerViewRelatedFlyers);
        List<String> texts = visibleTexts(page);
        Map map = texts();
        assertEquals(name, ((TextView) page.findViewById(R.id.textViewCenterBottom)).getText().toString());
        assertTrue(page.findViewById(R.id.imageViewRight).isSelected());
        assertTrue(texts.toString(), texts.containsAll(List.of(map.getSTOREPAGEFOLDERS() + "(" + flyers + ")",
                map.getSTOREPAGESHOPS(), store.get("locations_count").getAsInt() + " " + map.getSTOREPAGELOCATIONS(),
                map.getSTOREPAGEWEBSITE(), map.getSTOREPAGEABOUT() + " " + name)));

        // The next page of related flyers starts after the ones loaded.
        assertEquals(related, strip.getAdapter().getItemCount());
        ((LinearLayoutManager) strip.getLayoutManager()).scrollToPositionWithOffset(Math.max(0, related - 5), 0);
        layout(strip, 400);
        // The next page must start at the number already loaded and ask for 25.
        runUntil(() -> SERVER.requests().contains("GET /app.php/api/stores/1/related-flyers?offset=" + related + "&limit=25 200"));

        strip.getChildAt(0).performClick();
        Intent flyer = shadowOf(page).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        // Related flyers belong to other stores. The default 1 also fails a missing STORE_ID.
        assertTrue(flyer.getIntExtra(Tag.FLYER_ID, 0) > 0 && flyer.getIntExtra(Tag.STORE_ID, 1) != 1);

        ((RecyclerView) page.findViewById(R.id.rvInfo)).getChildAt(1).performClick();
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(store.get("website_url").getAsString(), site.getStringExtra("URL"));

        // A store without current flyers says so, and its heart is off.
        StoreItemActivity empty = storePage(7);
        assertTrue(visibleTexts(empty).containsAll(List.of(map.getSTOREPAGEFOLDERS() + "(0)",
                map.getSTOREPAGENOCONTENTMESSAGE().replace("%@", "Apotheek & Zo"))));
        assertFalse(empty.findViewById(R.id.imageViewRight).isSelected());
    }

    @Test
    public void locationsAreListedNearestFirstAndALetterSwitchesToCityOrder() {
        launchWithCatalogue();
        // Utrecht, where one of the store's four shops is.
        SettingsLocation.getInstance(App.getAppContext()).saveLocationSettings("city", "Utrecht", "utrecht", new LocationPointModel(52.0907, 5.1214), 25);
        StoreItemActivity page = storePage(1);
        ((RecyclerView) page.findViewById(R.id.rvInfo)).getChildAt(0).performClick();
        LocationsActivity screen = Robolectric.buildActivity(LocationsActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        RecyclerView rv = screen.findViewById(R.id.rv), rail = screen.findViewById(R.id.rvLocations);
        // Five rows: one header and the store's four locations.
        runUntil(() -> rv.getAdapter().getItemCount() == 5 && rail.getAdapter().getItemCount() > 0);
        assertEquals(List.of("4 " + texts().getSTOREPAGELOCATIONS() + " Versmarkt", "3511 AE Utrecht", "5038 CL Tilburg",
                "4811 XS Breda", "5611 EB Eindhoven"), rows(rv, 20000));
        List<Double> km = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            // The first word of each distance button is the number. The four must be ascending.
            km.add(Double.parseDouble(((TextView) rv.getChildAt(i).findViewById(R.id.buttonLocation)).getText().toString().split(" ")[0]));
        }
        assertEquals(km.stream().sorted().collect(Collectors.toList()), km);

        assertEquals(List.of("B", "E", "T", "U"), rows(rail, 2000));
        // Tapping "E" must reload by city, with 50 per page, and bring Eindhoven to the top.
        rail.getChildAt(1).performClick();
        runUntil(() -> rv.getAdapter().getItemCount() == 5 && screen.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        assertTrue(SERVER.requests().contains("GET /app.php/api/stores/1/locations?offset=0&limit=50 200"));
        // Lets the scroll to the chosen letter run before the top row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("5611 EB Eindhoven", rows(rv, 0).get(0));
        // Relaid out tall, the locations must be in city order.
        assertEquals(List.of("4811 XS Breda", "5611 EB Eindhoven", "5038 CL Tilburg", "3511 AE Utrecht"),
                rows(rv, 20000).subList(1, 5));
    }

    @Test
    public void aboutTextLeadsToTheWebsiteWhichOpensInTheBrowserAndBackToTheStore() throws Exception {
        launchWithCatalogue();
        JsonObject store = get("stores/1").getAsJsonObject();
        StoreItemActivity page = storePage(1);
        ((RecyclerView) page.findViewById(R.id.rvInfo)).getChildAt(2).performClick();
        WebViewActivity about = Robolectric.buildActivity(WebViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Versmarkt", store.get("content").getAsString(), texts().getSTOREPAGEWEBSITE()), visibleTexts(about));
        about.findViewById(R.id.goto_web).performClick();

        WebSiteActivity site = Robolectric.buildActivity(WebSiteActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(store.get("website_url").getAsString(), shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(List.of("Versmarkt", "shop.example", texts().getSTOREPAGEWEBSITEOPENINBROWSER()), visibleTexts(site));
        site.findViewById(R.id.openInBrowser).performClick();
        // The browser intent is started from the application, so it is read from the application's
        // shadow.
        Intent browser = shadowOf(site.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(store.get("website_url").getAsString(), browser.getDataString());
        // Opening in the browser must log a click-out for store 1.
        runUntil(() -> SERVER.events().stream().anyMatch(e -> "click-out-store".equals(e.get("page")) && "1".equals(e.get("id"))));

        // Tapping the title must lead back to store 1's page.
        site.findViewById(R.id.textViewTitle).performClick();
        Intent back = shadowOf(site).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra(Tag.STORE_ID, -1));
    }
}
