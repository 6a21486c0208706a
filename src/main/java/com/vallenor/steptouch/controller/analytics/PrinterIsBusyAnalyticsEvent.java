/*
 * Defines an analytics event named "printer_is_busy" that carries one error string from the caller
 * and always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrinterIsBusyAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the argument unchanged under the key "printer_is_busy", the same text as the event
     * name.
     */
    @CustomEventParameter("printer_is_busy")
    private String mError;

    public PrinterIsBusyAnalyticsEvent(String error) {
        super("printer_is_busy");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
