// Stand-in for Google Play services location: the real one needs Google Play services on a device.
package com.google.android.gms.location;

/** The settings to check; the stand-in's check passes whatever is asked, so nothing is kept. */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
