/*
 * Defines an analytics event named "system_error" that carries one error string from the caller
 * and, despite its name, reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SystemErrorAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the argument unchanged under the key "system_error", the same text as the event name.
     */
    @CustomEventParameter("system_error")
    private String mError;

    public SystemErrorAnalyticsEvent(String error) {
        super("system_error");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
