package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;
import com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.PrintFailError;

/**
 * The event name and the parameter key are both WRONG_CUSTOMER. Renaming the constant changes both
 * at once.
 */
@Grouping(groups = { ProviderGroup.All })
public class WrongCustomerAnalyticsEvent extends AnalyticsEvent {

    public WrongCustomerAnalyticsEvent(String errorDescription) {
        // Only the event name is passed here; unlike TutorialStartedEvent, no screen category is
        // given.
        super(PrintFailError.WRONG_CUSTOMER);
        // The field has no initialiser, so the value set here is not overwritten after this
        // constructor body runs.
        mError = errorDescription;
    }

    // Holds the caller's description and may be null if the caller passes null.
    @CustomEventParameter(PrintFailError.WRONG_CUSTOMER)
    private String mError;

    @Override
    public EventOrigin getEventOrigin() {
        // Counted as user-originated, the same as the tutorial events.
        return EventOrigin.User;
    }
}
