/*
 * Builds a sign-up event that takes its name and origin from the library's predefined
 * SignupAnalyticsEvent and adds a date-of-birth parameter, with the second label "sign_up".
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SignupCustomAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("date_of_birth")
    private String date_of_birth;

    public SignupCustomAnalyticsEvent(String date) {
        // A temporary SignupAnalyticsEvent is created only to read its event name, so this event's
        // name follows the predefined one.
        super(new SignupAnalyticsEvent().getEventName(), "sign_up");
        this.date_of_birth = date;
    }

    /**
     * A fresh SignupAnalyticsEvent is created on every call to get its origin, so the result
     * matches whatever the predefined event returns.
     */
    @Override
    public EventOrigin getEventOrigin() {
        return new SignupAnalyticsEvent().getEventOrigin();
    }
}
