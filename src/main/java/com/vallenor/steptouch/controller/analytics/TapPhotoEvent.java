/*
 * Defines a parameterless analytics event named "tap_photo", with the second label "gallery",
 * grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapPhotoEvent extends AnalyticsEvent {

    public TapPhotoEvent() {
        super("tap_photo", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
