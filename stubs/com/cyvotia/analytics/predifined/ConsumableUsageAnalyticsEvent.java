// Stands in for the bundled Copilot SDK's predefined ConsumableUsageAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "consumable_usage" with the screen in "screen_name", the consumable in "consumable_type" and the thing in "thing_id".
 */
public class ConsumableUsageAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("consumable_type")
    private String mConsumableType;

    @CustomEventParameter("thing_id")
    private String mThingId;

    public ConsumableUsageAnalyticsEvent(String screenName, String consumableType, String thingId) {
        super("consumable_usage", screenName);
        mConsumableType = consumableType;
        mThingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
