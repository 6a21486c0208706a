/*
 * Defines an analytics event with no custom parameters, built with the name "onboarding_started"
 * and the second label "sign_up", grouped under ProviderGroup.All, and reporting App as its
 * origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class OnBoardingStartEvent extends AnalyticsEvent {

    public OnBoardingStartEvent() {
        super("onboarding_started", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
