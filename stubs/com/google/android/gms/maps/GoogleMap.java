// Stand-in for Google Maps (Google Play services): a renderer that needs Google Play services and map
// tiles from Google's servers. This one draws nothing and keeps the camera, markers and circles in
// memory.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: camera, markers and circles in memory. Camera changes take effect at once (animations
 * included) and each one is reported to the camera-move listener; a tap on the map's view is
 * reported as the point under it (Web Mercator, 256 dp tiles).
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap() {
    }

    /** Shows the map in the given view, whose size frames the camera and whose taps are clicks. */
    void attach(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> {
            // Any touch ending here is a click, even a drag, which the Maps SDK takes as a pan.
            if (event.getAction() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                onMapClickListener.onMapClick(pointAt(event.getX(), event.getY()));
            }
            return true;
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = view == null ? update.move.apply(camera, 0, 0, 1)
                : update.move.apply(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish runs before this returns; the Maps SDK calls it when the animation ends.
        if (callback != null) callback.onFinish();
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    /** The circles added so far, for a test to read. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The markers added so far, for a test to read. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The point under the given view position (pixels), with the camera target at the centre. */
    private LatLng pointAt(float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        double world = 256 * Math.pow(2, camera.zoom);
        double px = (camera.target.longitude + 180) / 360 * world + (x - view.getWidth() / 2f) / density;
        double py = (1 - mercatorY(camera.target.latitude) / Math.PI) / 2 * world + (y - view.getHeight() / 2f) / density;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world)))), px / world * 360 - 180);
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
