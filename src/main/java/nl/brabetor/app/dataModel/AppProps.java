/*
 * Holds app-wide defaults read from JSON through Gson: a default city with its GPS point, a
 * default locale and a country. The getters fall back to fixed values when the city or its
 * location was not parsed. The mock methods overwrite the parsed city in place, so later getCity
 * and getSlug calls return the new values.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.application.App;

public class AppProps {

    /**
     * Stays null when the JSON lacks "default_city"; every city getter checks for that before
     * reading it.
     */
    @SerializedName("default_city") private City defaultCity;
    @SerializedName("default_locale") String defaultLocale;
    @SerializedName("country") Country country;

    public double getDefaultLatitude() {
        // Falls back to this fixed value when the city or its "gps" object is missing, so callers
        // always get a number.
        return defaultCity != null && defaultCity.location != null ? defaultCity.location.latitude : -34.6088829;
    }

    public double getDefaultLongitude() {
        return defaultCity != null && defaultCity.location != null ? defaultCity.location.longitude : -58.3929253;
    }

    public String getCity() {
        return defaultCity != null ? defaultCity.name : "Buenos Aires";
    }

    public String getSlug() {
        return defaultCity != null ? defaultCity.slug : "buenos-aires";
    }

    /**
     * Decided only by comparing the running application's package name with one fixed identifier.
     */
    public static boolean isGermanApp() {
        return "de.prospektangebote.app".equals(App.getAppContext().getPackageName());
    }

    static class Location {

        @SerializedName("_type") String type;
        /**
         * Gson leaves a missing "lon" or "lat" key at 0.0, which the getters return as is.
         */
        @SerializedName("lon") double longitude;
        @SerializedName("lat") double latitude;

    }

    static class City {

        @SerializedName("id") int id;
        @SerializedName("name") String name;
        @SerializedName("slug") String slug;
        @SerializedName("country_code") String countryCode;
        @SerializedName("gps") Location location;

    }

    static class Country {

        @SerializedName("name") String name;
        @SerializedName("code") String code;
    }

    /**
     * Requires a parsed default city, because the name is written straight into that object.
     */
    public void mockCity(String cityName) {
        defaultCity.name = cityName;
    }

    public void mockSlug(String slug) {
        defaultCity.slug = slug;
    }
}
