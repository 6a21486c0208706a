/*
 * Defines an analytics event named "pinch", with the second label "gallery", that carries a single
 * "state" value and always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PinchEvent extends AnalyticsEvent {

    /**
     * MORE and LESS are the two state values offered to callers; the constructor stores any string
     * it receives and does not compare it against them.
     */
    public static final String MORE = "more";
    public static final String LESS = "less";
    @CustomEventParameter("state")
    private String state;

    public PinchEvent(String state) {
        super("pinch", "gallery");
        this.state = state;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
