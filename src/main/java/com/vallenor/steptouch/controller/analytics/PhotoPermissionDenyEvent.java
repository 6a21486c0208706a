/*
 * Defines an analytics event named "photo_permission_denied" that carries one string from the
 * caller and always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PhotoPermissionDenyEvent extends AnalyticsEvent {

    /**
     * Holds the caller's string unchanged under the key "photo_permission_denied", the same text
     * as the event name.
     */
    @CustomEventParameter("photo_permission_denied")
    private String mEvent;

    public PhotoPermissionDenyEvent(String event) {
        super("photo_permission_denied");
        this.mEvent = event;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
