// Stands in for the bundled Copilot SDK's predefined ThingInfoAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "thing_info" with the firmware in "thing_firmware", the model in "thing_model" and the physical id in "thing_id".
 */
public class ThingInfoAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_firmware")
    private String mThingFirmware;

    @CustomEventParameter("thing_model")
    private String mThingModel;

    @CustomEventParameter("thing_id")
    private String mThingId;

    public ThingInfoAnalyticsEvent(String thingFirmware, String thingModel, String thingId) {
        super("thing_info");
        mThingFirmware = thingFirmware;
        mThingModel = thingModel;
        mThingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
