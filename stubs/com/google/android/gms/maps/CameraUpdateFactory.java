// Stand-in for Google Maps (Google Play services): a renderer that needs Google Play services and map
// tiles from Google's servers. This one draws nothing and keeps the camera, markers and circles in
// memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, w, h, density) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((from, w, h, density) -> position);
    }

    /**
     * Centres the bounds with the largest zoom that shows them whole inside the padding (pixels),
     * on 256 dp Mercator tiles. While the map has no size yet the zoom is left as it is.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) throw new NullPointerException("bounds");
        return new CameraUpdate((from, w, h, density) -> {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            double lngFraction = (ne.longitude - sw.longitude) / 360;
            double latFraction = (GoogleMap.mercatorY(ne.latitude) - GoogleMap.mercatorY(sw.latitude)) / (2 * Math.PI);
            float zoom = from.zoom;
            // Before layout the Maps SDK throws instead; here a zero-size map keeps its zoom.
            if (w > 2 * padding && h > 2 * padding) {
                double widthDp = (w - 2 * padding) / density, heightDp = (h - 2 * padding) / density;
                double fit = Math.min(log2(widthDp / 256 / lngFraction), log2(heightDp / 256 / latFraction));
                zoom = (float) Math.max(0, Math.min(MAX_ZOOM, fit));
            }
            return new CameraPosition(bounds.getCenter(), zoom);
        });
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
