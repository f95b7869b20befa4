// Stand-in for Google Play services' LocationSettingsResult.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Holds only the status from its package-private constructor; the Play services class also gives
 * location settings states, missing here.
 */
public class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
