/*
 * Records a "bt_permission_denied" analytics event from the user. The caller's event string is
 * held under a parameter key that is the same "bt_permission_denied" constant used as the event
 * name.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.BtPermissionEvent.BT_PERMISSION_DENIED;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class BtPermissionDeniedEvent extends AnalyticsEvent {

    // No screen name is passed. The event string is kept as given, null included, so callers
    // choose what it holds.
    public BtPermissionDeniedEvent(String event) {
        super(BT_PERMISSION_DENIED);
        mEvent = event;
    }

    @CustomEventParameter(AppAnalyticsConstants.BtPermissionEvent.BT_PERMISSION_DENIED)
    private String mEvent;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
