/*
 * Defines the "sign_up" analytics event, which carries a fixed sign-up method and a date of birth
 * supplied by the caller and reports Server as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Unlike most events in this package, which list only All, this one is grouped under All,
 * Engagement and Main.
 */
@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main})
public class SignUpEvent extends AnalyticsEvent {

    // Every instance sets sign_up_method to this constant, so the value "email" is attached
    // regardless of the constructor argument.
    public static final String SIGN_UP_METHOD = "email";

    @CustomEventParameter("sign_up_method")
    private String sign_up_method;

    @CustomEventParameter("date_of_birth")
    private String dateOfBirth;

    // Stores the date-of-birth string as given, with no format check.
    public SignUpEvent(String dateOfBirth) {
        super("sign_up");
        this.dateOfBirth = dateOfBirth;
        this.sign_up_method = SIGN_UP_METHOD;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
