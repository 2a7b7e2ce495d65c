package nl.brabetor.app.dataModel;

import java.io.Serializable;

/**
 * A latitude/longitude pair; stored as JSON in the location settings.
 */
public class LocationPointModel implements Serializable {

    /**
     * No range is checked: any double, NaN included, is kept as given.
     */
    public double lat;
    public double lon;

    public LocationPointModel(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "LocationPointModel{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
