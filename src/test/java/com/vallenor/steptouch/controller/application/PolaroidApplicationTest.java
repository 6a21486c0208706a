/*
 * Checks that an event reported through Copilot reaches the provider that writes events to the
 * log, as one line named tap_print listing its parameters.
 */
package com.vallenor.steptouch.controller.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvotia.analytics.providers.LogEventLogProvider;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.controller.analytics.TapPrintEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolaroidApplicationTest {

    @Test
    public void anAppEventReportedThroughCopilotReachesTheEventLogProvider() {
        Copilot.getInstance().Report.logEvent(new TapPrintEvent(true, 2, false));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogEventLogProvider.TAG);
        assertEquals(1, logs.size());
        String logged = logs.get(0).msg;
        assertTrue(logged, logged.startsWith("tap_print {"));
        // Checked with contains, so the parameters' order on the line is not fixed; the 2 passed
        // above appears as num_of_copies=2.
        for (String parameter : new String[]{"screen_name=edit_photo", "format=portrait", "num_of_copies=2", "timestamp=off"}) {
            assertTrue(logged, logged.contains(parameter));
        }
    }
}
