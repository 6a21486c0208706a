// Stands in for the bundled Copilot SDK's predefined ErrorAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "error" with the error text (may be null, then left out) in "error_message" and the screen in "screen_name".
 */
public class ErrorAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("error_message")
    private String mErrorMessage;

    public ErrorAnalyticsEvent(String errorMessage, String screenName) {
        super("error", screenName);
        mErrorMessage = errorMessage;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
