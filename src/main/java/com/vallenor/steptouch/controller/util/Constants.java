package com.vallenor.steptouch.controller.util;

/**
 * Intent extra keys, request codes, printer states and the print-count service address shared
 * across the app.
 */
public class Constants {

    /**
     * The print-count service; the script name ("mac_insert.php", "mac_glob.php") is appended.
     */
    public static final String urlSchema = AppUrl.BASE_URL + "api/";

    /**
     * Extra of ALERT_PRINT_PROGRESS_PERCENTAGE holding the progress byte.
     */
    public static final String INTENT_PER_DATA = "INTENT_PER_DATA";

    /**
     * Global.printerStatus once the printer reports the print finished.
     */
    public static final int PRINTER_FINISH = 6;

    /**
     * Request codes: a photo picked to replace one in the photobooth, and a frame picked for the
     * collage.
     */
    public static final int REPLACEMENT_ID = 2001;
    /**
     * The two codes must differ so onActivityResult can tell a replacement photo from a picked
     * frame. Any new request code needs a value of its own too.
     */
    public static final int SELECTED_FRAME_ID = 2002;
}
