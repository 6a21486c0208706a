/*
 * Records an "edit_photo" analytics event on the edit photo screen, with the user as origin. It
 * names the edited feature and, optionally, the value that feature was set to.
 */
package com.vallenor.steptouch.controller.analytics;

import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Events.EVENT_EDIT_PHOTO;
import static com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.Screens.SCREEN_EDIT_PHOTO;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All })
public class EditPhotoEvent extends AnalyticsEvent {

    // Use this form when the edit has a setting to report. Both strings are stored as given.
    public EditPhotoEvent(String feature, String value) {
        super(EVENT_EDIT_PHOTO, SCREEN_EDIT_PHOTO);
        this.feature = feature;
        this.value = value;
    }

    // Leaves value null, so only the feature parameter is set, for edits that have no setting to
    // report.
    public EditPhotoEvent(String feature) {
        super(EVENT_EDIT_PHOTO, SCREEN_EDIT_PHOTO);
        this.feature = feature;
    }
    @CustomEventParameter("feature")
    private String feature;

    @CustomEventParameter("value")
    private String value;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
