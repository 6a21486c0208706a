/*
 * Defines an analytics event named "paper_mismatch" that carries one error string from the caller
 * and always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PaperMismatchAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor argument unchanged, with no check for null or empty, under the key
     * "paper_mismatch", which is the same string as the event name.
     */
    @CustomEventParameter("paper_mismatch")
    private String mError;

    public PaperMismatchAnalyticsEvent(String error) {
        super("paper_mismatch");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
