/*
 * Records a cooling mode print failure as an analytics event with the user as origin. Its event
 * name and parameter key are both "cooling_mode", and the parameter value is the caller's error
 * description.
 */
package com.vallenor.steptouch.controller.analytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;
import com.vallenor.steptouch.controller.analytics.AppAnalyticsConstants.PrintFailError;

@Grouping(groups = { ProviderGroup.All })
public class CoolingModeAnalyticsEvent extends AnalyticsEvent {

    // No screen name is passed, because the one-argument super constructor is used. The
    // description is stored as given.
    public CoolingModeAnalyticsEvent(String errorDescription) {
        super(PrintFailError.COOLING_MODE);
        mError = errorDescription;
    }

    @CustomEventParameter(PrintFailError.COOLING_MODE)
    private String mError;

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
