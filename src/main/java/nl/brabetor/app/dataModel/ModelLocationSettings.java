/*
 * Public-field holder for a chosen location setting: a selection type, city name, slug,
 * coordinates and range. It implements Serializable, and TagModelLocationSettings is a string
 * constant naming it.
 */
package nl.brabetor.app.dataModel;

import java.io.Serializable;

public class ModelLocationSettings  implements Serializable {
    public static String TagModelLocationSettings = "TagModelLocationSettings";
    public String selectType;
    public String cityName;
    public String slug;
    public LocationPointModel latLon;
    public Integer range;

    @Override
    public String toString() {
        return "ModelLocationSettings{" +
                "selectType='" + selectType + '\'' +
                ", cityName='" + cityName + '\'' +
                ", slug='" + slug + '\'' +
                ", latLon=" + latLon.toString() +
                ", range=" + range +
                '}';
    }
}
