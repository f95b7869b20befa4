/*
 * Collects the string keys for LiveEventBus events, so the code that posts an event and the code
 * that observes it refer to one shared constant instead of repeating a literal. Each value is the
 * same text as its constant's name, so two keys differ exactly when their names differ. Blank
 * lines split the keys into groups, and many names carry the screen or area they concern, such as
 * MAIN or SERVICE.
 */
package com.evvolin.kiosoft2.config

/**
 * @Description: LiveEventBus配置
 */
public object LiveBusConfig {
    /**
     * Keys for location, menu refresh and logout events.
     */
    public const val INIT_START_TYPE_LOCATION_MAIN: String = "INIT_START_TYPE_LOCATION_MAIN"
    public const val REFRESH_MENU: String = "REFRESH_MENU"
    public const val REJECT_LOCATION: String = "REJECT_LOCATION"
    public const val REFRESH_ROOM_STATUS_MENU: String = "REFRESH_ROOM_STATUS_MENU"
    public const val USER_LOGOUT: String = "USER_LOGOUT"


    /**
     * Keys whose names mostly end in SERVICE; MAIN_UPDATA_APK sits in this group although its name
     * starts with MAIN.
     */
    public const val START_TYPE_PAGE_SERVICE: String = "START_TYPE_PAGE_SERVICE"
    public const val MAIN_UPDATA_APK: String = "MAIN_UPDATA_APK"
    public const val TITLE_MENU_TYPE_SERVICE: String = "TITLE_MENU_TYPE_SERVICE"
    public const val ISSUE_INFO_PAGE_SERVICE: String = "ISSUE_INFO_PAGE_SERVICE"
    public const val PROGRESSBAR_STATUS_SERVICE: String = "PROGRESSBAR_STATUS_SERVICE"


    /**
     * Keys for the main screen, covering network loss, countdown, balance, banner ads, messages,
     * cycle lists and progress states.
     */
    public const val MAIN_NO_INTERNET: String = "MAIN_NO_INTERNET"
    public const val MAIN_COUNT_DOWN: String = "MAIN_COUNT_DOWN"
    public const val GET_ACCOUNT_INFO_MAIN: String = "GET_ACCOUNT_INFO_MAIN"
    public const val PROGRESSBAR_STATUS_MAIN: String = "PROGRESSBAR_STATUS_MAIN"
    public const val PROGRESSBAR_STATUS_LOADING: String = "PROGRESSBAR_STATUS_LOADING"
    /**
     * The value matches the name character for character, DISSMISS included, as with every key
     * here.
     */
    public const val PROGRESSBAR_STATUS_LOADING_DISSMISS: String =
        "PROGRESSBAR_STATUS_LOADING_DISSMISS"
    public const val REFRESH_BALANCE_MAIN: String = "REFRESH_BALANCE_MAIN"
    public const val GET_NEW_BALANCE_MAIN: String = "GET_NEW_BALANCE_MAIN"
    public const val INITBANNERAD_CALLBACK_API: String = "INITBANNERAD_CALLBACK_API"
    public const val INITBANNERAD_CALLBACK_API_ROOM_STATUS: String =
        "INITBANNERAD_CALLBACK_API_ROOM_STATUS"
    public const val INITBANNERAD_CALLBACK_API_REQUEST_SERVICE: String =
        "INITBANNERAD_CALLBACK_API_REQUEST_SERVICE"
    public const val GET_ADS_CONFIG_MAIN: String = "GET_ADS_CONFIG_MAIN"
    public const val MAIN_RESTART_CYCLESTATUS: String = "MAIN_RESTART_CYCLESTATUS"
    public const val MAIN_HEAD_ACCOUNT_TYPE_TEXT: String = "MAIN_HEAD_ACCOUNT_TYPE_TEXT"
    public const val REFRESH_MACHINE_TIME: String = "REFRESH_MACHINE_TIME"
    public const val POINTS_VISIBILITY_MAIN: String = "POINTS_VISIBILITY_MAIN"
    public const val GET_NEW_MESSAGE_MAIN: String = "GET_NEW_MESSAGE_MAIN"
    public const val REFRESH_MY_CYCLE_LIST: String = "REFRESH_MY_CYCLE_LIST"
    public const val SHOW_ADS_FULL_PAGE_MAIN: String = "SHOW_ADS_FULL_PAGE_MAIN"

}
