/*
 * Records an "onboarding_ended" analytics event on the find-your-device screen. It has no custom
 * parameters and reports the app itself as origin rather than the user.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_ONBOARDING_ENDED;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_FIND_YOUR_DEVICE;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class OnBoardingEndEvent extends AnalyticsEvent {

    // Both names are fixed and the class has no fields, so no two instances differ in anything
    // this class sets.
    public OnBoardingEndEvent() {
        super(EVENT_ONBOARDING_ENDED, SCREEN_FIND_YOUR_DEVICE);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
