package com.vallenor.steptouch.controller.util;

/**
 * Web addresses of the app's own services. They all hang off one base URL, the server setting:
 * the system property "steptouch.server" (for example "http://127.0.0.1:8080/"), read once when
 * this class loads.
 */
public class AppUrl {

    /**
     * Read once when the class loads: a later change to the property reaches neither this nor any
     * URL built from it. The trailing '/' lets paths be appended directly.
     */
    public static final String BASE_URL = System.getProperty("steptouch.server", "http://127.0.0.1:8080/");

    /**
     * Firmware version files; the printer's firmware code ("1.0" or "1.2") is appended.
     */
    public static final String STEP_TOUCH_SNAP = BASE_URL + "firmware/snap/";
    public static final String STEP_TOUCH_PRINT = BASE_URL + "firmware/print/";

    /**
     * Settings pages; the page name ("link.php") is appended.
     */
    public static final String urlsettings = BASE_URL + "settings/";

    /**
     * Takes the welcome screen's registration (name, email and date of birth) as a JSON POST.
     */
    public static final String URL_REGISTER = BASE_URL + "app/register/";

    /**
     * The paper shop page the order paper screen opens in the browser.
     */
    public static final String URL_ORDER_PAPER = BASE_URL + "shop/paper/";
}
