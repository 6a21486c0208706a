// Stands in for the bundled Copilot SDK's predefined TapConnectDeviceAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "tap_connect_device" when the user asks to connect a device.
 */
public class TapConnectDeviceAnalyticsEvent extends AnalyticsEvent {

    public TapConnectDeviceAnalyticsEvent() {
        super("tap_connect_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
