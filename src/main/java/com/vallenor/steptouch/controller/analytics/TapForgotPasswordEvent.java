/*
 * Defines a parameterless analytics event whose name and second label are both "forgot_password",
 * grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapForgotPasswordEvent extends AnalyticsEvent {

    public TapForgotPasswordEvent() {
        super("forgot_password", "forgot_password");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
