/*
 * Records a battery level reading as an analytics event named "battery_level". The int is held
 * under the key "value", and the origin is EventOrigin.Thing, unlike the user-origin events beside
 * it.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_BATTERY_LEVEL;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class BatteryLevelEvent extends AnalyticsEvent {

    // The int is stored unchecked, so no range is enforced here. No screen name is passed.
    public BatteryLevelEvent(int value) {
        super(EVENT_BATTERY_LEVEL);
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }

    @CustomEventParameter("value")
    private int value;
}
