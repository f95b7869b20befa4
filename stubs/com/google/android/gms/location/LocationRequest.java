// Stand-in for Google Play services' LocationRequest: holds the requested priority and intervals.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private int priority;
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        // Fields start at 0 here, while the library's create sets a default priority and interval.
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
