/*
 * Defines an analytics event named "tap_print", with the second label "edit_photo", that records
 * print settings and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapPrintEvent extends AnalyticsEvent {

    @CustomEventParameter("format")
    private String format;

    @CustomEventParameter("num_of_copies")
    private int num_of_copies;

    @CustomEventParameter("timestamp")
    private String timestamp;

    /**
     * Converts the two flags into the fixed strings from Format and Timestamp. For example, (true,
     * 2, false) yields format "portrait", num_of_copies 2 and timestamp "off". The copy count is
     * stored unchecked, so zero or negative values pass through.
     */
    public TapPrintEvent(boolean isFormatPortrait,
                         int numberOfCopies, boolean isTimestampOn) {
        super("tap_print", "edit_photo");
        this.format = isFormatPortrait ? Format.PORTRAIT : Format.LANDSCAPE;
        this.num_of_copies = numberOfCopies;
        this.timestamp = isTimestampOn ? Timestamp.ON : Timestamp.OFF;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    /**
     * Format and Timestamp hold the only string values the constructor can assign to the format
     * and timestamp parameters.
     */
    public static class Format {
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }

    public static class Timestamp {
        public static final String ON = "on";
        public static final String OFF = "off";
    }
}
