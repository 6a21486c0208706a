// Stands in for the bundled Copilot SDK's predefined ThingConnectedAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "thing_connected" with the thing in "thing_id" and the screen in "screen_name".
 */
public class ThingConnectedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private String mThingId;

    public ThingConnectedAnalyticsEvent(String thingId, String screenName) {
        super("thing_connected", screenName);
        mThingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
