/*
 * Stores the user's location choice in shared preferences and builds query-string filters from it:
 * selection mode, city name, slug, coordinates and search range. Reads fall back to Api.appProps
 * defaults, and the range falls back to 25. Coordinates are written both to the preferences file
 * and through SharedPreferencesHelper, and getLatLon reads only the helper copy. getLocationFilter
 * picks filtering by coordinates or by city slug from the saved mode.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;

public class SettingsLocation {

    /**
     * Mode values stored under SELECTED_TYPE. getLocationFilter groups them into coordinate modes
     * and city modes.
     */
    public static String SELECTED_TYPE_AUTOMATISH_OFF = "SELECTED_TYPE_AUTOMATISH_OFF";
    public static String SELECTED_TYPE_AUTOMATISH = "SELECTED_TYPE_AUTOMATISH";
    public static String SELECTED_TYPE_FROM_MAP = "SELECTED_TYPE_FROM_MAP";
    public static String SELECTED_TYPE_FROM_LIST = "SELECTED_TYPE_FROM_LIST";
    public static String SELECTED_TYPE_DEFAULT = "SELECTED_TYPE_DEFAULT";
    public static String SELECTED_TYPE = "SELECTED_TYPE";

    public static String CITY_NAME = "CITY_NAME";
    public static String SLUG = "SLUG";
    public static String LAT_LONG = "LAT_LONG";
    public static String RANGE = "RANGE";
    private Context mContext;
    private Gson gson;

    private static SettingsLocation mInstance;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The context from the first call is kept for the singleton's lifetime.
     */
    public static SettingsLocation getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new SettingsLocation(c);
        }
        return mInstance;
    }

    private SettingsLocation(Context c) {
        // The preferences come from the application context, but the passed context is kept for
        // SharedPreferencesHelper calls.
        mSharedPreferences = c.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor", 0);
        gson = new Gson();
        mContext = c;
    }

    public String getCityName() {
        return mSharedPreferences.getString(CITY_NAME, Api.appProps.getCity());
    }

    public String getSlug() {
        return mSharedPreferences.getString(SLUG, Api.appProps.getSlug());
    }

    public String getSelectType() {
        // With no saved mode, list mode is assumed, so getLocationFilter filters by slug.
        return mSharedPreferences.getString(SELECTED_TYPE, SELECTED_TYPE_FROM_LIST);
    }


    public LocationPointModel getLatLon() {
        LocationPointModel modelLatLon;
        // Getting notFiltered lat lon
        String latLonExt = SharedPreferencesHelper.getLatLong(mContext, LAT_LONG,null);
        // Missing or empty JSON falls back to the default coordinates.
        if (!TextUtils.isEmpty(latLonExt)) {
            modelLatLon = gson.fromJson(latLonExt, LocationPointModel.class);
        } else {
            modelLatLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
        return modelLatLon;
    }

    public int getRange() {
        return mSharedPreferences.getInt(RANGE,  25);
    }

    public void saveLocationSettings(ModelLocationSettings settings) {
        saveLocationSettings(settings.selectType, settings.cityName, settings.slug, settings.latLon, settings.range);
    }

    /**
     * The mode is always written, and a null mode removes the key so getSelectType falls back to
     * list mode. Other null arguments leave their previous values untouched.
     */
    public void saveLocationSettings(String selectType, String cityName, String slug, LocationPointModel latLon, Integer range) {
        mEditor = mSharedPreferences.edit();
        mEditor.putString(SELECTED_TYPE, selectType);
        if (range != null) {
            mEditor.putInt(RANGE, range);
        }

        if (cityName != null) {
            mEditor.putString(CITY_NAME, cityName);
        }

        if (slug != null) {
            mEditor.putString(SLUG, slug);
        }

        if (latLon != null) {
            String latLonJson = gson.toJson(latLon);
            mEditor.putString(LAT_LONG, latLonJson);
            // This helper copy is the one getLatLon reads.
            SharedPreferencesHelper.putLatLong(mContext, LAT_LONG, latLonJson);
        }

        mEditor.apply();

        // Runs right after apply. This works because apply updates the in-memory values at once
        // and only writes to disk later.
        printCitySettings();

    }


    public String getLatLongFilter() {
        String latLong = "";
        LocationPointModel model = getLatLon();
        // Only lat and lon both zero give an empty string. lat 0 with lon 4.1 still yields a
        // filter. This string starts a query with '?', while getLocationFilter's output starts
        // with '&' to be appended.
        if (model.lon != 0 || model.lat != 0) {
            latLong = "?filter.geo_lat=" + model.lat + "&filter.geo_lon=" + model.lon;
        }
        return latLong;
    }

    public String getLocationFilter() {
        String selectedType = getSelectType();
        if (SELECTED_TYPE_AUTOMATISH_OFF.equals(selectedType)|| SELECTED_TYPE_FROM_MAP.equals(selectedType) || SELECTED_TYPE_AUTOMATISH.equals(selectedType)) {
            // For map mode with lat 51.5, lon 5.0 and range 25, this gives
            // "&filter.geo_lat=51.5&filter.geo_lon=5.0&filter.geo_dist=25".
            return "&filter.geo_lat="+getLatLon().lat+"&filter.geo_lon="+getLatLon().lon+"&filter.geo_dist=" + getRange();
        }
        if (SELECTED_TYPE_DEFAULT.equals(selectedType) || SELECTED_TYPE_FROM_LIST.equals(selectedType)) {
            return "&filter.cities="+getSlug()+"&filter.geo_dist=" + getRange();
        }
        // Reached only for a mode outside the five known values.
        return "";
    }

    public void printCitySettings() {
        Log.d("printCitySettings", "select type " + getSelectType() + " / cityName " + getCityName() + " / slug " + getSlug() + " / lat " + getLatLon().lat + " / lon " + getLatLon().lon + " / range " + getRange());
    }
}
