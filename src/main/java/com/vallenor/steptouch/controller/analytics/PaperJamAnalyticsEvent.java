/*
 * Defines an analytics event named "paper_jam" that carries one error string from the caller and
 * always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PaperJamAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor argument exactly as given, null included, under the custom parameter
     * key "paper_jam", which is the same string as the event name.
     */
    @CustomEventParameter("paper_jam")
    private String mError;

    public PaperJamAnalyticsEvent(String error) {
        super("paper_jam");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
