/*
 * Defines an analytics event named "save_collage", with the second label "create_collage", that
 * records a photo count and reports User as its origin.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SaveCollageEvent extends AnalyticsEvent {

    /**
     * The count is a String rather than a number, so callers convert it themselves; for example,
     * three photos are passed as "3".
     */
    @CustomEventParameter("num_of_photos")
    private String num_of_photos;

    public SaveCollageEvent(String photos) {
        super("save_collage", "create_collage");
        this.num_of_photos = photos;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
