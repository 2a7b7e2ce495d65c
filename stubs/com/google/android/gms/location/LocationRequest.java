// Stand-in for Google Play services location: the real one needs Google Play services on a device.
package com.google.android.gms.location;

/**
 * How often and how precisely location is wanted. The stand-in answers from the last known GPS
 * location whatever is asked, so the values are not kept.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        return this;
    }
}
