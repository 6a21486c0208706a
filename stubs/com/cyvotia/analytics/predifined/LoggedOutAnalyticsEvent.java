// Stands in for the bundled Copilot SDK's predefined LoggedOutAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "logout" when the user signs out.
 */
public class LoggedOutAnalyticsEvent extends AnalyticsEvent {

    public LoggedOutAnalyticsEvent() {
        super("logout");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
