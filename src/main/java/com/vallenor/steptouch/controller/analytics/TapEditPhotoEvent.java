/*
 * Defines a parameterless analytics event named "tap_edit_photo", with the second label "photo",
 * grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapEditPhotoEvent extends AnalyticsEvent {

    public TapEditPhotoEvent() {
        super("tap_edit_photo", "photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
