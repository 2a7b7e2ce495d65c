// Stand-in for Google Maps (Google Play services): a renderer that needs Google Play services and map
// tiles from Google's servers. This one draws nothing and keeps the camera, markers and circles in
// memory.
package com.google.android.gms.maps.model;

/** An image for a marker; nothing is drawn, so the image is not kept. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
