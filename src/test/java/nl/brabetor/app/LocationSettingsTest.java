/*
 * Robolectric tests of the location settings screen, opened from the Home location bar. The tests
 * cover choosing a popular city, detecting the place by GPS, searching cities by typing or speech,
 * and picking a range and a point on a map. A test drives one activity, captures the intent that
 * activity starts for a result, builds the target activity from that intent, then returns its
 * result with receiveResult. It then checks what SettingsLocation stored, the requests the server
 * saw and the analytics events logged. GeocoderShadow replaces reverse geocoding: every Geocoder
 * instance answers from one static address list, which each test sets and the resetter clears.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.LocationDistanceActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.activityV2.SearchCitiesActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsTest.GeocoderShadow.class)
public class LocationSettingsTest extends ServerTest {

    /** Geocoder for the tests: every Geocoder reverse-geocodes to the address set here (none at first). */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Shared by every Geocoder instance and every call. It holds at most one address, set by
         * answer.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        static void answer(String countryCode, String locality) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode(countryCode);
            address.setLocality(locality);
            // Clearing first means each answer replaces the previous one, so a test can move the
            // reported place mid-run.
            ADDRESSES.clear();
            ADDRESSES.add(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored, so any point resolves to the current
            // address. When nothing is set, the list is empty. A copy is returned, so changes to
            // the result leave the shared list as it was.
            return new ArrayList<>(ADDRESSES);
        }

        @Resetter
        public static void reset() {
            // Robolectric calls this between tests, so one test's address does not carry into the
            // next.
            ADDRESSES.clear();
        }
    }

    private MainActivity main;
    /**
     * Set by openLocationScreen: main lets a test read the Home bar and return a result to it, and
     * opened is the intent that result must match.
     */
    private ShadowActivity.IntentForResult opened;

    /** Starts the app signed in and opens the location screen from the Home location bar. */
    private LocationActivity openLocationScreen() {
        signIn();
        main = OnboardingTest.firstRun(MainActivity.class);
        main.findViewById(R.id.relativeLayout5).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(LocationActivity.class, opened.intent).setup().get();
    }

    /** Starts the screen the activity opened for a result and checks its request code. */
    private static <T extends Activity> T openForResult(Activity from, Class<T> screen, int requestCode, ShadowActivity.IntentForResult[] started) {
        // The array works as an out parameter. It lets the caller later return a result against
        // the exact intent and request code that were started.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(requestCode, started[0].requestCode);
        return Robolectric.buildActivity(screen, started[0].intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SettingsLocation stored() {
        return SettingsLocation.getInstance(App.getAppContext());
    }

    private static void save(LocationActivity location) {
        // Save is shown only after a setting has changed, so this also checks that a change was
        // registered.
        assertEquals(View.VISIBLE, location.findViewById(R.id.textViewSave).getVisibility());
        location.findViewById(R.id.textViewSave).performClick();
        // Saving finishes the screen with RESULT_OK; the finish may be asynchronous, hence the
        // poll.
        runUntil(location::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
    }

    @Test
    public void popularCitySavedChangesHomeBarAndFeedFilter() {
        LocationActivity location = openLocationScreen();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // The feed's first load completes before the request count is noted below. The discover
        // request checked at the end must come after the change.
        runUntil(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals("Eindhoven", text(location, R.id.textCityName));
        // The defaults are Eindhoven at 25 km, with detection off and Save hidden.
        assertEquals("25 km", text(location, R.id.textRadius));
        assertFalse(((SwitchCompat) location.findViewById(R.id.switchLocationDetect)).isChecked());
        assertEquals(View.GONE, location.findViewById(R.id.textViewSave).getVisibility());

        RecyclerView popular = location.findViewById(R.id.recyclerViewPopular);
        runUntil(() -> OnboardingTest.rows(popular).contains("Utrecht"));
        popular.getChildAt(OnboardingTest.rows(popular).indexOf("Utrecht")).performClick();
        assertEquals("Utrecht", text(location, R.id.textCityName));
        int before = SERVER.requests().size();
        save(location);
        assertEquals("utrecht", stored().getSlug());
        // Saving a city refetches the stores list, with offset 0 and limit 100000.
        assertTrue(SERVER.requests().subList(before, SERVER.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /app.php/api/stores/?offset=0&limit=100000")));
        assertEquals(SettingsLocation.SELECTED_TYPE_FROM_LIST, stored().getSelectType());
        // The change is also logged to analytics as location_changed, with the city's name.
        assertTrue(FirebaseAnalytics.getInstance(main).getLoggedEvents().stream().anyMatch(
                e -> e.first.equals("location_changed") && "Utrecht".equals(e.second.getString("city_name"))));

        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("Utrecht", text(main, R.id.textView11));
        // Once main gets the result, the Home bar shows Utrecht and the feed is requested again,
        // filtered by the city's slug and the 25 km range.
        runUntil(() -> SERVER.requests().subList(before, SERVER.requests().size()).stream().anyMatch(r ->
                r.startsWith("GET /app.php/api/views/discover?") && r.contains("&filter.cities=utrecht&filter.geo_dist=25")));
    }

    @Test
    public void gpsDetectionSavesCityOrFallsBackOutsideTheCountry() {
        // With a Dutch address from the geocoder, detection shows the translated "not detected"
        // dialog, turns the switch back off and keeps Eindhoven.
        OnboardingTest.setGpsLocation(52.09, 5.12);
        GeocoderShadow.answer("NL", "Utrecht");
        LocationActivity location = openLocationScreen();
        SwitchCompat detect = location.findViewById(R.id.switchLocationDetect);
        detect.setChecked(true);
        // Grants the location permission the switch asks for.
        OnboardingTest.answerPermission(location, true);
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notDetected = ShadowDialog.getLatestDialog();
        assertEquals(App.getInstance().getTranslationModel().getMap().getAutomaticLocationNotDetected(),
                ((TextView) notDetected.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Eindhoven", text(location, R.id.textCityName));
        assertFalse(detect.isChecked());
        notDetected.dismiss();

        OnboardingTest.setGpsLocation(-32.95, -60.65);
        GeocoderShadow.answer("AR", "Rosario");
        // The permission granted above is not answered again. This time the address is in
        // Argentina, so the city becomes Rosario and the switch stays on.
        detect.setChecked(true);
        runUntil(() -> text(location, R.id.textCityName).equals("Rosario"));
        assertTrue(detect.isChecked());
        save(location);
        assertEquals("Rosario", stored().getCityName());
        assertEquals(SettingsLocation.SELECTED_TYPE_AUTOMATISH, stored().getSelectType());
        // An automatic location is stored as a coordinate filter built from latitude, longitude
        // and the 25 km range, not as a city slug.
        assertEquals("&filter.geo_lat=-32.95&filter.geo_lon=-60.65&filter.geo_dist=25", stored().getLocationFilter());
    }

    @Test
    public void citySearchListsMatchesAndClosingAsksToSaveOrDiscard() {
        LocationActivity location = openLocationScreen();
        location.findViewById(R.id.relativeLayoutMyLocationWrapper).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The city search opens with request code 1001 and lists 7 cities before any text is
        // typed.
        SearchCitiesActivity search = openForResult(location, SearchCitiesActivity.class, 1001, started);
        RecyclerView list = search.findViewById(R.id.rv);
        runUntil(() -> OnboardingTest.rows(list).size() == 7);
        EditText box = search.findViewById(R.id.editTextSearch);
        box.setText("B");
        runUntil(() -> OnboardingTest.rows(list).equals(List.of("Bergen op Zoom", "Breda")));
        // Typing "B" queries the server with starts_with=B and shows the two matching cities.
        // Clearing the box brings back all 7.
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.startsWith("GET /app.php/api/cities?offset=0&filter.starts_with=B&filter.spotlight=false")));
        box.setText("");
        runUntil(() -> OnboardingTest.rows(list).size() == 7);

        search.findViewById(R.id.microphone).performClick();
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> spoken = new ArrayList<>(List.of("Bergen"));
        // The speech result "Bergen" is used as search text and narrows the list to one city.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        runUntil(() -> OnboardingTest.rows(list).equals(List.of("Bergen op Zoom")));
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        // Picking a row finishes the search. It returns a ModelLocationSettings with the city's
        // slug, marked as chosen from the list.
        ModelLocationSettings chosen = (ModelLocationSettings) result.getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
        assertEquals("bergen-op-zoom", chosen.slug);
        assertEquals(SettingsLocation.SELECTED_TYPE_FROM_LIST, chosen.selectType);

        shadowOf(location).receiveResult(started[0].intent, Activity.RESULT_OK, result);
        assertEquals("Bergen op Zoom", text(location, R.id.textCityName));
        location.findViewById(R.id.imageClose).performClick();
        // Closing after an unsaved change asks first. Pressing the dialog's positive button ends
        // the screen, and Eindhoven stays stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        assertTrue(location.isFinishing());
        assertEquals("Eindhoven", stored().getCityName());
    }

    @Test
    public void distanceBarAndMapTapSaveRangeAndPickedPoint() {
        GeocoderShadow.answer("AR", "Rosario");
        // Stores Rosario as an automatic location with its point and a 25 km range. The distance
        // screen then opens on these values.
        stored().saveLocationSettings(SettingsLocation.SELECTED_TYPE_AUTOMATISH, "Rosario", "", new LocationPointModel(-32.95, -60.65), 25);
        LocationActivity location = openLocationScreen();
        location.findViewById(R.id.relativeLayoutMyLocation).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        LocationDistanceActivity distance = openForResult(location, LocationDistanceActivity.class, 1000, started);
        SeekBar bar = distance.findViewById(R.id.seekBar);
        // The bar's progress is one less than the kilometres: 24 shows 25 km, and 9 shows 10 km.
        assertEquals(24, bar.getProgress());
        assertEquals("25 km", text(distance, R.id.textViewDistance));
        SupportMapFragment fragment = (SupportMapFragment) distance.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // The map arrives in a callback, so the array carries it out. The wait ends once the
        // single marker is placed.
        runUntil(() -> map[0] != null && map[0].getMarkers().size() == 1);
        Circle circle = map[0].getCircles().get(0);
        // The circle's radius is in metres: 25 km becomes 25000.
        assertEquals(25000, circle.getRadius(), 0);
        assertEquals(-32.95, circle.getCenter().latitude, 1e-6);

        GeocoderShadow.answer("AR", "Funes");
        View mapView = fragment.getView();
        long now = SystemClock.uptimeMillis();
        // A lone up event at three quarters of the width and half the height counts as a map tap.
        // That point lies east of the centre, so the circle's longitude grows. The geocoder now
        // answers Funes for the new point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() * 0.75f, mapView.getHeight() / 2f, 0));
        runUntil(() -> text(distance, R.id.textViewCityName).equals("Funes"));
        assertTrue(circle.getCenter().longitude > -60.65);
        // The marker is moved together with the circle's centre.
        assertEquals(circle.getCenter().longitude, map[0].getMarkers().get(0).getPosition().longitude, 1e-9);

        bar.setProgress(9);
        assertEquals("10 km", text(distance, R.id.textViewDistance));
        assertEquals(10000, circle.getRadius(), 0);
        distance.findViewById(R.id.buttonUpdate).performClick();
        // Update returns the new range to the location screen, which shows 10 km.
        shadowOf(location).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(distance).getResultIntent());
        assertEquals("10 km", text(location, R.id.textRadius));
        save(location);
        assertEquals(10, stored().getRange());
        assertEquals("Funes", stored().getCityName());
        assertEquals(SettingsLocation.SELECTED_TYPE_FROM_MAP, stored().getSelectType());
        // The point picked on the map is stored as Funes, marked as from the map, at the circle's
        // longitude with a 10 km range.
        assertEquals(circle.getCenter().longitude, stored().getLatLon().lon, 1e-9);
    }
}
