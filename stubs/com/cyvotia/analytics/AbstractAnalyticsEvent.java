// Stands in for the bundled Copilot SDK's base analytics event (com.cyvotia.analytics), which is not
// in the repository: written from what the app, ReportAccess and the in-app message code use.
package com.cyvotia.analytics;

import java.util.Map;

/**
 * An event that Report.logEvent hands to the event log providers: a name, an origin and the
 * parameters sent with it.
 */
public abstract class AbstractAnalyticsEvent {

    public abstract String getEventName();

    public abstract EventOrigin getEventOrigin();

    /**
     * The parameters sent with the event, by name.
     */
    public abstract Map<String, String> getEventParameters();
}
