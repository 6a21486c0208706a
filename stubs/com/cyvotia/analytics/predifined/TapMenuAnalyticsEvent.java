// Stands in for the bundled Copilot SDK's predefined TapMenuAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "tap_menu"; the screen goes in "screen_name".
 */
public class TapMenuAnalyticsEvent extends AnalyticsEvent {

    public TapMenuAnalyticsEvent(String screenName) {
        super("tap_menu", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
