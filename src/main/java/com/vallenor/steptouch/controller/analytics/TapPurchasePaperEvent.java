/*
 * Defines a parameterless analytics event named "tap_purchase_paper", with the second label
 * "order_paper", grouped under All and reporting User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapPurchasePaperEvent extends AnalyticsEvent {

    public TapPurchasePaperEvent() {
        super("tap_purchase_paper", "order_paper");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
