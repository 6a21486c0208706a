/*
 * Defines an analytics event named "print_count" that carries one integer under the key "value"
 * and reports Thing as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintCountEvent extends AnalyticsEvent {
    /**
     * The int is stored exactly as passed, so zero and negative counts are kept unchanged.
     */
    @CustomEventParameter("value")
    private int value;

    public PrintCountEvent(int value) {
        super("print_count");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
