// Stands in for the bundled Copilot SDK's event log provider (com.cyvotia.analytics), which is not in
// the repository: the list Copilot.setup takes, written from Copilot and ReportAccessImpl.
package com.cyvotia.analytics;

import java.util.Map;

/**
 * An analytics service that receives every event logged through the SDK.
 */
public interface EventLogProvider {

    void logEvent(String eventName, Map<String, String> parameters);
}
