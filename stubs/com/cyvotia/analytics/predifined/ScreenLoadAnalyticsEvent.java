// Stands in for the bundled Copilot SDK's predefined ScreenLoadAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "screen_load" when a screen is shown; the screen goes in "screen_name".
 */
public class ScreenLoadAnalyticsEvent extends AnalyticsEvent {

    public ScreenLoadAnalyticsEvent(String screenName) {
        super("screen_load", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
