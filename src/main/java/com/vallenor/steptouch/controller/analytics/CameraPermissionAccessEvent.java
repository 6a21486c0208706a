/*
 * Records a "camera_permission_access" analytics event from the user. The caller's event string is
 * held under a parameter key that is the same "camera_permission_access" constant used as the
 * event name.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.BtPermissionEvent.CAMERA_PERMISSION_ACCESS;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class CameraPermissionAccessEvent extends AnalyticsEvent {

    // The constant comes from the BtPermissionEvent class, which also holds the camera names. No
    // screen name is passed, and the string is stored as given.
    public CameraPermissionAccessEvent(String event) {
        super(CAMERA_PERMISSION_ACCESS);
        mEvent = event;
    }

    @CustomEventParameter(AppAnalyticsConstants.BtPermissionEvent.CAMERA_PERMISSION_ACCESS)
    private String mEvent;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
