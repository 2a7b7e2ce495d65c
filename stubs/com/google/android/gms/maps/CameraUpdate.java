// Stand-in for Google Maps (Google Play services): a renderer that needs Google Play services and map
// tiles from Google's servers. This one draws nothing and keeps the camera, markers and circles in
// memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera change, worked out from the current camera and the map's size. */
public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition from, int widthPx, int heightPx, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
