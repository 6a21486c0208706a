package com.vallenor.steptouch.controller.util;

/**
 * App-wide state flags and broadcast actions.
 */
public class AppConstant {

    /**
     * Broadcast sent when the printer starts a print.
     */
    public static final String PRINTING_STARTED = "PRINTING_STARTED";

    /**
     * Whether location is switched on, as GpsUtils last found it.
     */
    public static boolean IS_GPS_ON = false;

    /**
     * Whether the location check already ran, and whether its popup was already handled; both
     * are cleared so the check runs again.
     */
    public static boolean IS_GPS_CHECKED = false;
    /**
     * Static and not saved, so both flags start false again whenever the process restarts.
     */
    public static boolean IS_GPS_POPUP_HANDLE = false;
}
