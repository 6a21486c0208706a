package com.vallenor.steptouch.controller.application;

import android.app.Application;
import android.content.Context;

import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.analytics.providers.LogEventLogProvider;
import com.cyvotia.core.Copilot;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: keeps itself as the app-wide context and sets up the Copilot SDK, which
 * hands the app's analytics events to the event log provider.
 */
public class PolaroidApplication extends Application {

    /**
     * This Application itself, so callers may cast it to Application.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext() returns this Application from here on; before onCreate runs
        // it returns null.
        applicationContext = this;

        List<EventLogProvider> eventLogProviders = new ArrayList<>();
        // The log provider is the only one in the list, so Copilot hands events to it alone.
        eventLogProviders.add(new LogEventLogProvider());
        Copilot.setup(this, eventLogProviders);
    }

    public static Context getContext() {
        return applicationContext;
    }
}
