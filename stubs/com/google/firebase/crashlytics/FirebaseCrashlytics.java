// Stand-in for Firebase Crashlytics (not served on Maven Central): records nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored; the library stores this override for later app launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
