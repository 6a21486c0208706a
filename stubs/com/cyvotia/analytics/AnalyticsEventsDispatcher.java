// Stands in for the bundled Copilot SDK's event dispatcher (com.cyvotia.analytics), which is not in
// the repository: written from its users (PolaroidWelcomeActivity, InappManagerImpl, ReportAccessImpl).
package com.cyvotia.analytics;

import com.cyvotia.inapp.EventsLogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each logged event, with the general parameters and its own, to every event log provider,
 * then to the events log listener (the in-app messages).
 */
public class AnalyticsEventsDispatcher {

    private final AnalyticsEventsGeneralParametersRepository mGeneralParametersRepository;
    private volatile List<EventLogProvider> mEventLogProviders = Collections.emptyList();
    private volatile EventsLogListener mEventsLogListener;
    private volatile boolean mShouldLogEvents = true;

    AnalyticsEventsDispatcher(AnalyticsEventsGeneralParametersRepository generalParametersRepository) {
        mGeneralParametersRepository = generalParametersRepository;
    }

    public void setEventLogProviders(List<EventLogProvider> eventLogProviders) {
        mEventLogProviders = Collections.unmodifiableList(new ArrayList<>(eventLogProviders));
    }

    public void setEventsLogListener(EventsLogListener eventsLogListener) {
        mEventsLogListener = eventsLogListener;
    }

    void setShouldLogEvents(boolean shouldLogEvents) {
        mShouldLogEvents = shouldLogEvents;
    }

    /**
     * An event parameter overrides a general parameter of the same name.
     */
    public void logCustomEvent(AbstractAnalyticsEvent event) {
        if (!mShouldLogEvents) {
            return;
        }
        Map<String, String> parameters = new LinkedHashMap<>(mGeneralParametersRepository.getGeneralParameters());
        parameters.putAll(event.getEventParameters());
        for (EventLogProvider provider : mEventLogProviders) {
            provider.logEvent(event.getEventName(), Collections.unmodifiableMap(parameters));
        }
        EventsLogListener listener = mEventsLogListener;
        if (listener != null) {
            listener.onEventLogged(event);
        }
    }
}
