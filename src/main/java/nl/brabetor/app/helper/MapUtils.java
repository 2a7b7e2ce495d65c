/*
 * Turns a map circle into a camera update that frames it. The circle's center is projected along
 * the northeast and southwest diagonals on a spherical Earth, and those two points become the
 * corners of the bounds handed to the camera factory.
 */
package nl.brabetor.app.helper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapUtils {

    private static LatLngBounds getLatLngBoundsFromCircle(Circle circle) {
        LatLngBounds latLngBounds = null;
        if (circle != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Half the diagonal of the square around the circle is the radius times sqrt(2), so
            // for a 100 m circle the point at heading 45 degrees lies about 141.4 m away, on the
            // square's northeast corner.
            LatLng northeast = computeOffset(circle.getCenter(), circle.getRadius() * Math.sqrt(2.0d), 45.0d);
            builder.include(northeast);
            LatLng southwest = computeOffset(circle.getCenter(), circle.getRadius() * Math.sqrt(2.0d), 225.0d);
            builder.include(southwest);
            latLngBounds = builder.build();
        }
        return latLngBounds;
    }

    public static CameraUpdate getCameraBounds(Circle circle) {
        LatLngBounds bounds = getLatLngBoundsFromCircle(circle);
        // The 10 is padding in pixels kept between the bounds and the map edges.
        return CameraUpdateFactory.newLatLngBounds(bounds, 10);
    }

    private static LatLng computeOffset(LatLng latLng, double distance, double heading) {
        // Dividing by the mean Earth radius in meters turns the distance into an angle in radians;
        // the lines below apply the spherical destination-point formula along a great circle.
        distance = distance / 6371009.0d;
        heading = Math.toRadians(heading);
        double fromLatitude = Math.toRadians(latLng.latitude);
        double fromLongitude = Math.toRadians(latLng.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinLatitude = Math.sin(fromLatitude);
        sinDistance *= Math.cos(fromLatitude);
        double sinLatitudeD = (sinDistance * Math.cos(heading)) + (cosDistance * sinLatitude);
        return new LatLng(Math.toDegrees(Math.asin(sinLatitudeD)), Math.toDegrees(fromLongitude + Math.atan2(sinDistance * Math.sin(heading), cosDistance - (sinLatitude * sinLatitudeD))));
    }
}
