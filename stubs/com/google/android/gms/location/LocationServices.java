// Stand-in for Google Play services' LocationServices: the settings check asks the device's LocationManager whether GPS is on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Object API = "LocationServices.API";
    public static final Settings SettingsApi = new Settings();

    public static class Settings {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Asks only whether GPS is on and ignores the request, where the library checks what
            // each added request needs.
            boolean gpsOn = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            int code = gpsOn ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code)));
        }
    }
}
