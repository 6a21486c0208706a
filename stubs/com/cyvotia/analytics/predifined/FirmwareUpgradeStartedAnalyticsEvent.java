// Stands in for the bundled Copilot SDK's predefined FirmwareUpgradeStartedAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "firmware_upgrade_started".
 */
public class FirmwareUpgradeStartedAnalyticsEvent extends AnalyticsEvent {

    public FirmwareUpgradeStartedAnalyticsEvent() {
        super("firmware_upgrade_started");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
