/*
 * Defines a parameterless analytics event named "tutorial_ended", with the second label
 * "tutorial", grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TutorialEndedEvent extends AnalyticsEvent {

    public TutorialEndedEvent() {
        super("tutorial_ended", "tutorial");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
