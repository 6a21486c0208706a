/*
 * Checks that a download which cannot connect reports a single status, 0, to its listener and
 * nothing else.
 */
package com.vallenor.steptouch.controller.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileFromURLTest {

    @Test
    public void aFailedDownloadIsReportedOnlyAsFailed() throws InterruptedException {
        // Records each status the listener reports, in call order.
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        DownloadFileFromURL download = new DownloadFileFromURL(RuntimeEnvironment.getApplication(), null,
                (status, result) -> statuses.add(status), 3);
        // Nothing listens on port 1 of this machine, so the connection is refused.
        download.execute("http://127.0.0.1:1/FirmwareVersion.json");
        // AsyncTask delivers its results through the main looper, which Robolectric runs only when
        // idled, so the loop idles it until the task reports FINISHED.
        while (download.getStatus() != AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList(0), statuses);
    }
}
