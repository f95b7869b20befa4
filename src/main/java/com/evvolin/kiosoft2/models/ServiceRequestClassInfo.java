/*
 * Holds one Activity subclass, set once in the constructor and never changed afterwards; getClz
 * returns exactly what was passed, including null.
 */
package com.evvolin.kiosoft2.models;

import android.app.Activity;

/**
 * The screen that handles service requests for the current location.
 */
public class ServiceRequestClassInfo {
    private final Class<? extends Activity> clz;

    public ServiceRequestClassInfo(Class<? extends Activity> clz) {
        this.clz = clz;
    }

    public Class<? extends Activity> getClz() {
        return clz;
    }
}
