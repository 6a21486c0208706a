/*
 * Defines a parameterless analytics event named "tap_create_account", with the second label
 * "sign_up", grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCreateUserEvent extends AnalyticsEvent {

    public TapCreateUserEvent() {
        super("tap_create_account", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
