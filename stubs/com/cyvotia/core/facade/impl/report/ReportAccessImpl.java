// Stands in for the bundled Copilot SDK's reporting facade (com.cyvotia.core.facade.impl.report),
// which is not in the repository: written from Copilot's constructor and the app's logEvent calls.
package com.cyvotia.core.facade.impl.report;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.core.facade.interfaces.ReportAccess;

import java.util.List;

/**
 * Hands every logged event to the event log providers given to Copilot.setup.
 */
public class ReportAccessImpl implements ReportAccess {

    /**
     * An app that must follow GDPR logs nothing until the user's consent turns logging on.
     */
    public ReportAccessImpl(boolean isGdprCompliant, List<EventLogProvider> eventLogProviders) {
        AnalyticsEventsManager manager = AnalyticsEventsManager.getInstance();
        manager.getAnalyticsEventsDispatcher().setEventLogProviders(eventLogProviders);
        manager.setShouldLogEvents(!isGdprCompliant);
    }

    @Override
    public void logEvent(AbstractAnalyticsEvent event) {
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(event);
    }
}
