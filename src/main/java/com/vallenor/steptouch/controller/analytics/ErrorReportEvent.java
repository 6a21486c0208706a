/*
 * Records an "error_report" analytics event with the server as origin. The screen name comes from
 * the caller rather than a fixed constant, and the error type is held under the key "error_type".
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_ERROR_REPORT;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class ErrorReportEvent extends AnalyticsEvent {

    // Unlike the other events, screen_name is passed straight to AnalyticsEvent unchecked. The
    // error_type argument is stored in errorType, whose annotation key is "error_type".
    public ErrorReportEvent(String error_type, String screen_name) {
        super(EVENT_ERROR_REPORT, screen_name);
        this.errorType = error_type;
    }

    @CustomEventParameter("error_type")
    private String errorType;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }

}
