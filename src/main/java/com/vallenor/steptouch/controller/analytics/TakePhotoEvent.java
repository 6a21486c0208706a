/*
 * Defines a parameterless analytics event named "take_photo", with the second label "camera",
 * grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TakePhotoEvent extends AnalyticsEvent {

    public TakePhotoEvent() {
        super("take_photo", "camera");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
