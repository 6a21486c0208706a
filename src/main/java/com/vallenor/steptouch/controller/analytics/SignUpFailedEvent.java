/*
 * Defines an analytics event named "account_creation_failed" that carries one failure reason and
 * reports Server as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Grouped under both All and Engagement, matching the groups on the sign-up success event except
 * Main.
 */
@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement})
public class SignUpFailedEvent extends AnalyticsEvent {
    @CustomEventParameter("failure_reason")
    private String mReason;

    public SignUpFailedEvent(String reason){
        super("account_creation_failed");
        this.mReason = reason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
