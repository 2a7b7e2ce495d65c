/*
 * Holds a latitude and longitude with a type string, and measures how far this point lies from a
 * LocationPointModel. Android Location computes the distance, and round trims it.
 */
package nl.brabetor.app.dataModel;

import android.location.Location;

public class ModelGps {

    private String _type;

    private double lat;
    private double lon;

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    // Distance in kilometres, rounded to one decimal.
    public double getDistance(LocationPointModel pointModel) {

        // Location needs a provider name, but these labels are free text; only the coordinates
        // affect distanceTo, which returns metres.
        Location locationA = new Location("point A");

        locationA.setLatitude(pointModel.lat);
        locationA.setLongitude(pointModel.lon);

        Location locationB = new Location("point B");

        locationB.setLatitude(this.lat);
        locationB.setLongitude(this.lon);

        locationA.distanceTo(locationB);
        float distance = locationA.distanceTo(locationB);

        // The float metres are divided by 1000 to give kilometres. For example, 12345 m becomes
        // 12.345, which round turns into 12.3.
        double roundLat = round(distance / 1000, 1);

        return roundLat;
    }


    /**
     * Scales by 10^places, rounds half up with Math.round, then divides back. For example, 12.345
     * with places 1 gives 123.45, then 123, then 12.3. A negative places throws before any work is
     * done.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
