/*
 * Holds the path fragments for the portal's terms and privacy pages, and the portal version that
 * decides whether those pages come from the portal.
 */
package com.evvolin.kiosoft2.RoomStatus;

public class Constant {
    /**
     * Portal pages, appended to AppConfig.WASHBOARD_URL and followed by the language name.
     */
    public static final String TC_URL = "/privacy_terms_web/terms_and_conditions?language=";
    public static final String PP_URL = "/privacy_terms_web/privacy_policy?language=";
    /**
     * Portals newer than this version serve the terms and privacy pages themselves.
     */
    public static final String pp_tc_WBVersion = "2.0.0";
}
