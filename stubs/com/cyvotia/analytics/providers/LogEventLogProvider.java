// Stands in for the analytics service the app reports its events to: a plain stand-in that writes
// each event it receives, with its name and parameters, to the log.
package com.cyvotia.analytics.providers;

import android.util.Log;

import com.cyvotia.analytics.EventLogProvider;

import java.util.Map;

public class LogEventLogProvider implements EventLogProvider {

    public static final String TAG = "EventLog";

    /**
     * Writes e.g. "tap_print {screen_name=edit_photo, format=portrait, num_of_copies=2, timestamp=on}".
     */
    @Override
    public void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }
}
