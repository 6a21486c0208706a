/*
 * Shared helpers for the settings-area tests, called from their static initializers and @Before
 * methods, and from waits inside tests.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vallenor.steptouch.controller.receivers.FirmwareUpgradeBoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.web.WebServer;

/**
 * What the settings screens' tests need of the host: the stand-in web server, started before the
 * first Application, the firmware service every screen binds, which Robolectric doesn't bind, and
 * bounded waits on the app's background work.
 */
final class SettingsHost {

    /**
     * Called from static initializers, which cannot throw checked exceptions, so an IOException is
     * rethrown unchecked.
     */
    static WebServer server() {
        try {
            return WebServer.startShared(new File("target/test-web"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Creates the firmware service and registers its binder under the service's component name, so
     * a screen's bindService call receives that binder.
     */
    static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmwareUpgradeBoundService.class),
                Robolectric.buildService(FirmwareUpgradeBoundService.class).create().get().onBind(null));
    }

    /**
     * Checks once before any sleep, then up to 100 more times 100 ms apart, about 10 s, idling the
     * main looper each round. The final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable. The intent is consumed from the activity's started list as it
        // is found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
