// Stand-in for Google Play services location: the real one needs Google Play services on a device.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
