// Stands in for the bundled Copilot SDK's analytics manager (com.cyvotia.analytics), which is not in
// the repository: written from its users (PolaroidWelcomeActivity, YourOwnImpl, InappManagerImpl).
package com.cyvotia.analytics;

/**
 * Process-wide entry to the event dispatcher, the general parameters added to every event, and the
 * switch that turns event logging on and off.
 */
public class AnalyticsEventsManager {

    private static AnalyticsEventsManager msInstance;

    private final AnalyticsEventsGeneralParametersRepository mGeneralParametersRepository;
    private final AnalyticsEventsDispatcher mDispatcher;

    private AnalyticsEventsManager() {
        mGeneralParametersRepository = new AnalyticsEventsGeneralParametersRepository();
        mDispatcher = new AnalyticsEventsDispatcher(mGeneralParametersRepository);
    }

    public static synchronized AnalyticsEventsManager getInstance() {
        if (msInstance == null) {
            msInstance = new AnalyticsEventsManager();
        }
        return msInstance;
    }

    public AnalyticsEventsDispatcher getAnalyticsEventsDispatcher() {
        return mDispatcher;
    }

    public AnalyticsEventsGeneralParametersRepository getAnalyticsEventsGeneralParametersRepository() {
        return mGeneralParametersRepository;
    }

    /**
     * While false, logged events reach neither the providers nor the events log listener.
     */
    public void setShouldLogEvents(boolean shouldLogEvents) {
        mDispatcher.setShouldLogEvents(shouldLogEvents);
    }
}
