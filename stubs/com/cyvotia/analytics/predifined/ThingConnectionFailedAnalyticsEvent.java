// Stands in for the bundled Copilot SDK's predefined ThingConnectionFailedAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "thing_connection_failed" with the reason in "failure_reason".
 */
public class ThingConnectionFailedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("failure_reason")
    private String mFailureReason;

    public ThingConnectionFailedAnalyticsEvent(String failureReason) {
        super("thing_connection_failed");
        mFailureReason = failureReason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
