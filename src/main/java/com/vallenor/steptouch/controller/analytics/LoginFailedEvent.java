/*
 * Records a "login_failed" analytics event with the server as origin. The caller's reason is held
 * under the key "failure_reason", and no screen name is passed.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_LOGIN_FAILED;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class LoginFailedEvent extends AnalyticsEvent {

    // The reason is stored as given; a null or empty reason is not replaced. The recorded key is
    // "failure_reason", not the field name.
    public LoginFailedEvent(String reason) {
        super(EVENT_LOGIN_FAILED);
        mReason = reason;
    }

    @CustomEventParameter("failure_reason")
    private String mReason;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
