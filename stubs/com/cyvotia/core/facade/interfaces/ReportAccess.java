// Stands in for the bundled Copilot SDK's reporting facade (com.cyvotia.core.facade.interfaces), which
// is not in the repository: Copilot.Report, written from the app's logEvent calls.
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.analytics.AbstractAnalyticsEvent;

public interface ReportAccess {

    void logEvent(AbstractAnalyticsEvent event);
}
