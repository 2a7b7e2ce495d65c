// Stand-in for Google Play services location: the real one needs Google Play services on a device.
package com.google.android.gms.location;

/** Receives location updates; the app only declares a field of this type and requests none. */
public abstract class LocationCallback {
}
