/*
 * Gathers the strings used across the analytics events, each kind in its own nested static class:
 * event names, parameter keys, screen names, menu item names, print failure codes and permission
 * event names. The event classes in this package pass these strings to the AnalyticsEvent
 * constructor as event and screen names, and use them as keys in @CustomEventParameter
 * annotations. The value is what gets recorded, while the Java name is only used in code. Changing
 * a value therefore renames the recorded event or key, but renaming only the constant does not.
 */
package com.vallenor.steptouch.controller.analytics;

/**
 * The outer class has no members of its own. Only the nested classes hold constants, and callers
 * reach them through the nested name, often by static import.
 */
public class AppAnalyticsConstants {

    /**
     * Event names passed as the first argument to AnalyticsEvent; for example, AlbumConnectedEvent
     * uses EVENT_ALBUM_CONNECTED. Blank lines split the list into three groups: sign-in and
     * onboarding, device and printing, and photo and gallery actions.
     */
    public static class Events {

        public static final String EVENT_ONBOARDING_STARTED = "onboarding_started";
        public static final String EVENT_ONBOARDING_ENDED = "onboarding_ended";
        public static final String EVENT_TAP_LOGIN = "tap_login";
        public static final String EVENT_LOGIN = "login";
        public static final String EVENT_LOGIN_FAILED = "login_failed";
        public static final String EVENT_TAP_CREATE_ACCOUNT = "tap_create_account";
        public static final String EVENT_SIGN_UP = "sign_up";
        public static final String EVENT_ACCOUNT_CREATION_FAILED = "account_creation_failed";
        public static final String EVENT_TUTORIAL_STARTED = "tutorial_started";
        public static final String EVENT_TUTORIAL_SKIP = "tutorial_skip";
        public static final String EVENT_TUTORIAL_ENDED = "tutorial_ended";
        public static final String EVENT_FORGOT_PASSWORD = "forgot_password";
        public static final String EVENT_LOGOUT = "logout";
        public static final String EVENT_USER_ENRICHMENT = "user_enrichment";
        public static final String SUCCESS_ELEVATE_ANONYMOUS = "successful_elevate_anonymous";
        public static final String EVENT_ACCEPT_TERMS = "accept_terms";
        /**
         * This value contains a space, so it is a different string from EVENT_LOGIN_FAILED
         * ("login_failed"). LoginFailedEvent uses the underscore form.
         */
        public static final String LOGIN_FAILED = "login failed";

        public static final String EVENT_TAP_CONNECT_DEVICE = "tap_connect_device";
        public static final String EVENT_THING_CONNECTED = "thing_connected";
        public static final String EVENT_THING_CONNECTION_FAILED = "thing_connection_failed";
        public static final String EVENT_PRINT_COUNT = "print_count";
        public static final String EVENT_TAP_PRINT_PREVIEW = "tap_print_preview";
        public static final String EVENT_BATTERY_LEVEL = "battery_level";
        public static final String EVENT_THING_INFO = "thing_info";
        public static final String EVENT_PRINT_FAILED = "print_failed";
        public static final String EVENT_PHOTO_PRINTED = "photo_printed";
        public static final String EVENT_TAP_SHARE_PHOTO = "tap_share_photo";
        public static final String EVENT_PHOTO_SHARED = "photo_shared";
        public static final String EVENT_TAP_EDIT_PHOTO = "tap_edit_photo";
        public static final String EVENT_EDIT_PHOTO = "edit_photo";
        public static final String EVENT_PINCH = "pinch";
        public static final String EVENT_FIRMWARE_UPGRADE_STARTED = "firmware_upgrade_started";
        public static final String EVENT_FIRMWARE_UPGRADE_COMPLETE = "firmware_upgrade_complete";
        public static final String EVENT_TAP_MENU = "tap_menu";
        public static final String EVENT_TAP_PRINT = "tap_print";
        public static final String EVENT_TAP_MENU_ITEM = "tap_menu_item";

        public static final String EVENT_TAP_PHOTO = "tap_photo";
        public static final String EVENT_TAP_STICKER = "tap_sticker";
        public static final String EVENT_TAP_FRAME = "tap_frame";
        public static final String EVENT_TAP_CREATE_COLLAGE = "tap_create_collage";
        public static final String EVENT_ALBUM_OPENED = "album_opened";
        /**
         * EVENT_ALBUM_CONNECTED and EVENT_CONNECT_ALBUM are separate names. AlbumConnectedEvent
         * records the first and ConnectAlbumEvent the second, both on the gallery screen with an
         * album_type parameter.
         */
        public static final String EVENT_ALBUM_CONNECTED = "album_connected";
        public static final String EVENT_CONNECTION_FAILED = "connection_failed";
        public static final String EVENT_SORT_GALLERY = "sort_gallery";
        public static final String EVENT_GALLERY_LAYOUT = "gallery_layout";
        public static final String EVENT_SELECT_ALBUM = "select_album";
        public static final String EVENT_TAKE_PHOTO = "take_photo";
        public static final String EVENT_SAVE_COLLAGE = "save_collage";
        public static final String EVENT_ERROR_REPORT = "error_report";
        public static final String EVENT_CONNECT_ALBUM = "connect_album";
        public static final String EVENT_TAP_PURCHASE_PAPER = "tap_purchase_paper";

    }

    /**
     * Keys for user identity parameters. They are kept apart from the per-event keys, such as
     * "album_type" or "feature", that the event classes write inline in their annotations.
     */
    public static class Parameters {

        public static final String USER_ID = "user_id";
        public static final String USER_EMAIL = "user_email";
    }

    /**
     * Screen names passed as the optional second argument to AnalyticsEvent. Events built with the
     * one-argument constructor, such as the print failure events, pass no screen name.
     */
    public static class Screens {

        // ======== AUTH ========
        public static final String SCREEN_ACCEPT_TERMS = "accept_terms";
        /**
         * Several values here also appear in Events: "accept_terms", "login", "sign_up",
         * "forgot_password" and "edit_photo". A bare string therefore does not show whether it
         * names a screen or an event; only the constant it came from does.
         */
        public static final String SCREEN_TUTORIAL = "tutorial";
        public static final String SCREEN_LOGIN = "login";
        public static final String SCREEN_SIGNUP = "sign_up";
        public static final String SCREEN_FORGOT_PASSWORD = "forgot_password";


        // ======== SCREEN VIEW ========
        public static final String SCREEN_FIND_YOUR_DEVICE = "find_your_device";
        public static final String SCREEN_DEVICE_INFO = "device_info";
        public static final String SCREEN_EDIT_PHOTO = "edit_photo";
        public static final String SCREEN_ADJUST_COLOR = "adjust_colors";
        public static final String SCREEN_CREATE_COLLAGE = "create_collage";
        public static final String SCREEN_CREATE_COLLAGE_SELECT_LAYOUT = "create_collage_select_layout";
        public static final String SCREEN_PRINT_AREA = "select_print_area";
        public static final String SCREEN_PHOTO = "photo";

        public static final String SCREEN_BASE = "base";
        public static final String SCREEN_CAMERA = "camera";
        public static final String SCREEN_GALLERY = "gallery";
        public static final String SCREEN_PRINT_PREVIEW = "print_preview";
        public static final String SCREEN_SETTINGS = "settings";
        public static final String SCREEN_FRAME = "frames_screen";
        public static final String SCREEN_STICKER = "stickers_screen";
        public static final String SCREEN_TERMS_CONDITION = "terms_conditions";
        public static final String SCREEN_ORDER_PAPER = "order_paper";
    }

    /**
     * Menu item names. The Java names do not always match their values (SHARE holds
     * "share_settings"), so search by value when tracing recorded data.
     */
    public static class MenuItems {

        public static final String SHARE = "share_settings";
        public static final String LOGOUT = "logout";
        public static final String TIPS = "tips";
        public static final String JOIN_SNAPTOUCH = "join_snaptouch";
        public static final String FIRMWARE = "firmware";
        public static final String SUPPORT = "support";
        public static final String LEGAL = "legal";
        public static final String ABOUT = "about";
        public static final String ORDER_PAPER = "order_paper";
    }

    /**
     * Print failure codes. Each print failure event class uses one of these as both its event name
     * and the key of its single parameter; for example, CoverOpenAnalyticsEvent records
     * "cover_open" with a "cover_open" parameter holding the error description. NO_PAPER_ERROR's
     * value is "paper_empty".
     */
    public static class PrintFailError {
        public static final String NO_PAPER_ERROR = "paper_empty";
        public static final String PRINTER_IS_BUSY = "printer_is_busy";
        public static final String BATTERY_LOW = "battery_low";
        public static final String BATTERY_FAULT = "battery_fault";
        public static final String LOW_TEMPERATURE = "low_temperature";
        public static final String HIGH_TEMPERATURE = "high_temperature";
        public static final String COOLING_MODE = "cooling_mode";
        public static final String COVER_OPEN = "cover_open";
        public static final String SYSTEM_ERROR = "system_error";
        public static final String DATA_ERROR = "data_error";
        public static final String PAPER_MISMATCH = "paper_mismatch";
        public static final String PAPER_JAM = "paper_jam";
        public static final String MISFEED = "misfeed";
        public static final String TRANSFER_CANCEL = "transfer_cancel";
        public static final String WRONG_CUSTOMER = "wrong_customer";
    }

    public static class Constants {

        public static final String PAPER = "paper";

    }

    /**
     * Permission event names, including photo and camera entries alongside the Bt ones. The Bt and
     * camera permission event classes each use one of these values as both the event name and the
     * parameter key.
     */
    public static class BtPermissionEvent {

        public static final String PHOTO_PERMISSION_ACCESS = "photo_permission_access";
        public static final String PHOTO_PERMISSION_DENIED = "photo_permission_denied";
        public static final String BT_PERMISSION_ACCESS = "bt_permission_access";
        public static final String BT_PERMISSION_DENIED = "bt_permission_denied";
        public static final String CAMERA_PERMISSION_ACCESS = "camera_permission_access";
        public static final String CAMERA_PERMISSION_DENIED = "camera_permission_denied";
    }
}
