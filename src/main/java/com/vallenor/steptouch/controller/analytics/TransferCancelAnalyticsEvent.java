/*
 * Defines an analytics event named "transfer_cancel" that carries one caller-supplied string and
 * always reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TransferCancelAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the argument unchanged under the key "transfer_cancel", the same text as the event
     * name.
     */
    @CustomEventParameter("transfer_cancel")
    private String mError;

    public TransferCancelAnalyticsEvent(String error) {
        super("transfer_cancel");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
