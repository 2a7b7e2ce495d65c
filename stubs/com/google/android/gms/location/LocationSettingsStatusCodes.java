// Stand-in for Google Play services location: the real one needs Google Play services on a device.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Adds the location settings codes to the common ones (RESOLUTION_REQUIRED among them). */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
