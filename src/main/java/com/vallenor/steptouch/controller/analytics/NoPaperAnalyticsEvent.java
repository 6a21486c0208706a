/*
 * Records a no-paper print failure as an analytics event with the user as origin. Its event name
 * and parameter key are both "paper_empty", taken from NO_PAPER_ERROR, and the parameter value is
 * the caller's description.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;
import com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.PrintFailError;

@Grouping(groups = { ProviderGroup.All })
public class NoPaperAnalyticsEvent extends AnalyticsEvent {

    // No screen name is passed. A null or empty description is stored as given.
    public NoPaperAnalyticsEvent(String errorDescription) {
        super(PrintFailError.NO_PAPER_ERROR);
        mError = errorDescription;
    }

    @CustomEventParameter(PrintFailError.NO_PAPER_ERROR)
    private String mError;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
