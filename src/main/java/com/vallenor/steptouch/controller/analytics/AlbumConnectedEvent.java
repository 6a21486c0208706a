/*
 * Records one analytics event from the gallery screen when an album is connected. The album type
 * is its single custom parameter, and the user is its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_ALBUM_CONNECTED;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_GALLERY;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class AlbumConnectedEvent extends AnalyticsEvent {

    // The caller's album_type is stored as given, null included. The event name and the screen
    // name are fixed.
    public AlbumConnectedEvent(String album_type) {
        super(EVENT_ALBUM_CONNECTED, SCREEN_GALLERY);
        this.album_type = album_type;
    }

    @CustomEventParameter("album_type")
    private String album_type;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
