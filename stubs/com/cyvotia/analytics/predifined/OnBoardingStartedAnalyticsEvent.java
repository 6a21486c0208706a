// Stands in for the bundled Copilot SDK's predefined OnBoardingStartedAnalyticsEvent
// (com.cyvotia.analytics.predifined), which is not in the repository: written from the app's calls.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Sent as "onboarding_started" with the onboarding flow in "flow_id" and the screen in "screen_name".
 */
public class OnBoardingStartedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("flow_id")
    private String mFlowId;

    public OnBoardingStartedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_started", screenName);
        mFlowId = flowId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
