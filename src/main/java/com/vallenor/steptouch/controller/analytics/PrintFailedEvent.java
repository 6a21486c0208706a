/*
 * Defines an analytics event named "print_failed" that carries three caller-supplied strings (a
 * failure reason, a thing id and an error code) and reports Thing as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintFailedEvent extends AnalyticsEvent {
    @CustomEventParameter("failure_reason")
    private String failure_reason;

    /**
     * The field name differs from the parameter key, but the key "thing_id" is the name attached
     * to this value.
     */
    @CustomEventParameter("thing_id")
    private String mThing_id;

    @CustomEventParameter("error_code")
    private String error_code;

    /**
     * Assigns the arguments by position with no checks, so swapping thing_id and error_code at a
     * call site would store each under the other's key.
     */
    public PrintFailedEvent(String failure_reason, String thing_id, String error_code) {
        super("print_failed");
        this.failure_reason = failure_reason;
        this.mThing_id = thing_id;
        this.error_code = error_code;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
