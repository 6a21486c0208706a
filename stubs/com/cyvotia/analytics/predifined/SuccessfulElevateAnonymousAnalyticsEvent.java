// Stands in for the bundled Copilot SDK's predefined SuccessfulElevateAnonymousAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "successful_elevate_anonymous" when an anonymous user became a registered one.
 */
public class SuccessfulElevateAnonymousAnalyticsEvent extends AnalyticsEvent {

    public SuccessfulElevateAnonymousAnalyticsEvent() {
        super("successful_elevate_anonymous");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
