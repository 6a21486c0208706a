/*
 * Records a "connect_album" analytics event on the gallery screen, with the album type as its
 * single custom parameter and the user as origin. It is separate from AlbumConnectedEvent, which
 * uses "album_connected" with the same key and screen.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_CONNECT_ALBUM;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_GALLERY;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class ConnectAlbumEvent extends AnalyticsEvent {

    // album_type is stored as given, with no check for null or empty values.
    public ConnectAlbumEvent(String album_type) {
        super(EVENT_CONNECT_ALBUM, SCREEN_GALLERY);
        this.album_type = album_type;
    }

    @CustomEventParameter("album_type")
    private String album_type;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
