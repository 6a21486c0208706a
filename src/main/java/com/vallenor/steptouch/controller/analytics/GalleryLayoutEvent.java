/*
 * Records a "gallery_layout" analytics event on the gallery screen from the user. It carries no
 * custom parameters, so it shows only that the layout action happened, not which layout was
 * chosen.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_GALLERY_LAYOUT;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_GALLERY;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class GalleryLayoutEvent extends AnalyticsEvent {


    // Takes no arguments, because both names are fixed constants.
    public GalleryLayoutEvent() {
        super(EVENT_GALLERY_LAYOUT, SCREEN_GALLERY);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
