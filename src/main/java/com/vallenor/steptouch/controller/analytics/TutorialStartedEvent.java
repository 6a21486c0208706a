/*
 * An analytics event whose name and screen are both shared constants passed to the AnalyticsEvent
 * constructor, with grouping ProviderGroup.All and its origin fixed as the user.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_TUTORIAL_STARTED;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_TUTORIAL;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A user-originated event with no parameters, sent as "tutorial_started" in the "tutorial" category.
 */
@Grouping(groups = ProviderGroup.All)
public class TutorialStartedEvent extends AnalyticsEvent {

    public TutorialStartedEvent() {
        // Both values come from AppAnalyticsConstants, so renaming a constant there renames the
        // event.
        super(EVENT_TUTORIAL_STARTED, SCREEN_TUTORIAL);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
