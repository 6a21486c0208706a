/*
 * Defines an analytics event named "tutorial_skip", with the second label "tutorial", that records
 * the screen on which the skip happened and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TutorialSkipEvent extends AnalyticsEvent {

    /**
     * The screen number is kept as a String, so callers pass it already converted, for example "2"
     * for the second screen.
     */
    @CustomEventParameter("screen_number")
    private String screenNumber;

    public TutorialSkipEvent(String number) {
        super("tutorial_skip", "tutorial");
        this.screenNumber = number;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
