// Stands in for the bundled Copilot SDK's predefined SignupAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "sign_up" when an account was created.
 */
public class SignupAnalyticsEvent extends AnalyticsEvent {

    public SignupAnalyticsEvent() {
        super("sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
