// Stands in for the bundled Copilot SDK's predefined FirmwareUpgradeCompletedAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "firmware_upgrade_complete" with the outcome in "firmware_upgrade_status".
 */
public class FirmwareUpgradeCompletedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("firmware_upgrade_status")
    private FirmwareUpgradeCompletedStatus mStatus;

    public FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedStatus status) {
        super("firmware_upgrade_complete");
        mStatus = status;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }

    public enum FirmwareUpgradeCompletedStatus {
        Success
    }
}
