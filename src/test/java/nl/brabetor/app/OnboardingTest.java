/*
 * Robolectric tests that drive the app's first run, from the location dialog through store choice
 * to the main screen, checking what is saved and what is requested from the server. Each test
 * begins with firstRun, which launches the app and builds whichever screen the launch started. The
 * location tests then answer the permission request through answerPermission and read the result
 * back from SettingsLocation. The store test skips location, picks two spotlight stores and
 * compares their ids with both the server's bookmarks and the Realm favourites. SERVER, getJson
 * and runUntil come from ServerTest.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.activity.OnboardingFlayersActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsTest.GeocoderShadow.class)
public class OnboardingTest extends ServerTest {

    /** Starts the app on a first run and opens the screen it starts next. */
    static <T extends Activity> T firstRun(Class<T> expected) {
        // The screen the launch started is checked before it is built, so a wrong first screen
        // fails here with both class names rather than later on a missing view.
        Intent next = launch();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Returns null when nothing was started. Each call takes the intent off the shadow's queue, so
     * a second call returns the following start or null.
     */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Answers the location permission request the screen made. */
    static void answerPermission(Activity activity, boolean grant) {
        // Only the latest request is examined, and its first permission must be fine location,
        // which is the request the location dialog's auto button makes.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // On a grant the permission is recorded on the application before the callback runs, so a
        // permission check made inside onRequestPermissionsResult sees it. On a denial nothing is
        // recorded.
        if (grant) shadowOf(App.getInstance()).grantPermissions(request.requestedPermissions);
        // One result per requested permission, all set to the same outcome.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static void setGpsLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stored as the GPS provider's last known location, which is what the app reads
        // when it locates the user automatically.
        shadowOf(App.getInstance().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The names in a city list, after laying it out. */
    static List<String> rows(RecyclerView list) {
        // Children exist only after a measure and layout, so without these calls getChildCount is
        // 0. Only rows that fit in the 5000 px height are created.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSearchItem)).getText().toString());
        }
        return names;
    }

    @Test
    public void autoLocationSavesTheGeocodedCity() {
        // The coordinates and the geocoder's answer must both be in place before the dialog opens.
        // The latitude of -32.95 is checked again once the settings are saved.
        setGpsLocation(-32.95, -60.65);
        LocationSettingsTest.GeocoderShadow.answer("AR", "Rosario");
        OnBoardingActivityDialog onboarding = firstRun(OnBoardingActivityDialog.class);
        // The request count is taken now so that the final check looks only at requests made after
        // the auto-location tap.
        int before = SERVER.requests().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.loc_auto).performClick();
        answerPermission(onboarding, true);
        SettingsLocation settings = SettingsLocation.getInstance(App.getAppContext());
        // Geocoding finishes asynchronously, so the test polls for the city name instead of
        // reading it at once.
        runUntil(() -> "Rosario".equals(settings.getCityName()));
        assertEquals(SettingsLocation.SELECTED_TYPE_AUTOMATISH, settings.getSelectType());
        assertEquals(-32.95, settings.getLatLon().lat, 1e-9);
        assertEquals(OnboardingFlayersActivity.class.getName(), nextScreen(onboarding));
        // After a city is chosen, the full store list is fetched starting at offset 0.
        runUntil(() -> SERVER.requests().subList(before, SERVER.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /app.php/api/stores/?offset=0&limit=100000")));
    }

    @Test
    public void deniedPermissionGoesToManualSearchAndTapSavesCity() {
        OnBoardingActivityDialog onboarding = firstRun(OnBoardingActivityDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.loc_auto).performClick();
        // A denied permission falls back to the manual search list inside the same dialog.
        answerPermission(onboarding, false);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.locations_list);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // This is the default list, shown before anything is typed, in the order the list holds
        // it.
        assertEquals(List.of("Amsterdam", "Breda", "Eindhoven", "'s-Hertogenbosch", "Rotterdam", "Tilburg", "Utrecht"), rows(list));

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.loc_search)).setText("Ro");
        runUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("Roosendaal", "Rotterdam"), rows(list));
        assertTrue(SERVER.requests().toString(), SERVER.requests().stream().anyMatch(
                r -> r.startsWith("GET /app.php/api/cities?offset=0&filter.starts_with=Ro&filter.spotlight=false")));

        // Row 0 is Roosendaal. Tapping it saves the name, a lower-case slug and the from-list
        // type, and then opens the stores screen.
        list.getChildAt(0).performClick();
        SettingsLocation settings = SettingsLocation.getInstance(App.getAppContext());
        assertEquals("Roosendaal", settings.getCityName());
        assertEquals("roosendaal", settings.getSlug());
        assertEquals(SettingsLocation.SELECTED_TYPE_FROM_LIST, settings.getSelectType());
        assertEquals(OnboardingFlayersActivity.class.getName(), nextScreen(onboarding));
    }

    @Test
    public void chosenStoresBecomeFavouritesOnServerAndInRealm() {
        OnBoardingActivityDialog onboarding = firstRun(OnBoardingActivityDialog.class);
        // Cancel skips location entirely, and the stores screen is built from the intent that
        // cancel started.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_cancel).performClick();
        OnboardingFlayersActivity stores = Robolectric.buildActivity(OnboardingFlayersActivity.class,
                shadowOf(onboarding).getNextStartedActivity()).setup().get();
        RecyclerView list = stores.findViewById(R.id.rvPopularsFlayers);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // The 10000 px height gives the list enough room to create rows 0 and 2, which are the two
        // rows clicked below.
        list.measure(1000, 10000);
        list.layout(0, 0, 1000, 10000);
        TextView ok = stores.findViewById(R.id.okButton);
        // With no store chosen, OK stays disabled. After two choices it becomes enabled.
        assertFalse(ok.isEnabled());
        // Rows follow the order of the server's spotlight list, so index i in the JSON matches
        // child i, and the name check confirms this before each click.
        JsonArray spotlight = getJson("stores/?offset=0&limit=10000&filter.spotlight=true").getAsJsonArray("items");
        Set<Integer> ids = new TreeSet<>();
        for (int i : new int[]{0, 2}) {
            JsonObject store = spotlight.get(i).getAsJsonObject();
            assertEquals(store.get("name").getAsString(), ((TextView) list.getChildAt(i).findViewById(R.id.textName)).getText().toString());
            ids.add(store.get("id").getAsInt());
            list.getChildAt(i).findViewById(R.id.cardFlayerId).performClick();
            runUntil(() -> true);
            // The list is laid out again after each click so that the next child read reflects the
            // rebound rows.
            list.measure(1000, 10000);
            list.layout(0, 0, 1000, 10000);
        }
        assertTrue(ok.isEnabled());
        ok.performClick();
        ShadowActivity.IntentForResult welcome = shadowOf(stores).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        // Request code 112 identifies the sign-up prompt. Cancelling it below still leads on to
        // MainActivity.
        assertEquals(112, welcome.requestCode);
        shadowOf(stores).receiveResult(welcome.intent, Activity.RESULT_CANCELED, null);
        runUntil(() -> MainActivity.class.getName().equals(nextScreen(stores)));

        // Comparing TreeSets makes the check independent of order: the ids chosen, the server's
        // bookmarks and the Realm favourites must all be the same set.
        Set<Integer> onServer = new TreeSet<>();
        for (JsonElement s : getJson("users/current/bookmarks/stores").getAsJsonArray("items")) {
            onServer.add(s.getAsJsonObject().get("id").getAsInt());
        }
        Set<Integer> inRealm = new TreeSet<>();
        for (StoreIdRealm id : Realm.getDefaultInstance().where(FavoriteStoresIdRealm.class).findFirst().getSavedPageIdList()) {
            inRealm.add(id.getId());
        }
        assertEquals(ids, onServer);
        assertEquals(ids, inRealm);
    }
}
