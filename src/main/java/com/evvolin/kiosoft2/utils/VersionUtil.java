/*
 * Reads the server generation from AppConfig strings. NEW_SERVER "1" means the new UI, and phase 2
 * also needs NEW_SERVER_PHASE_2 "2". A null value counts as false.
 */
package com.evvolin.kiosoft2.utils;

import com.evvolin.kiosoft2.config.AppConfig;

/** Server generation of the location (location.new_server, phase_version). */
public class VersionUtil {

    public static boolean isSupportNewUI() {
        return "1".equals(AppConfig.NEW_SERVER);
    }

    public static boolean isSupportNewUIPhase2() {
        return isSupportNewUI() && "2".equals(AppConfig.NEW_SERVER_PHASE_2);
    }
}
