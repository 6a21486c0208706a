package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.DownloadFileService;
import com.vallenor.steptouch.controller.util.Global;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;
import standin.web.WebServer;

/**
 * Base of the printer screens' tests: a stand-in printer paired and connected from the settings
 * screen, BluetoothConnController started (the firmware check service binds for real, see the pom)
 * and destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConnectedPrinter {
    /**
     * Kept so the controller can be destroyed after the test. It stays null if the test never
     * connected.
     */
    private ServiceController<BluetoothConnController> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        WebServer.startShared(Files.createDirectories(new File("target/web").toPath()).toFile());
    }

    @After
    public void destroyController() {
        if (controller != null)
            controller.destroy();
    }

    SettingsActivity connect(StandInPrinter printer) throws Exception {
        PrinterPairing.pair(printer);
        // Started before the settings screen, so the connection below goes through a running
        // controller.
        controller = Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        Global.isDeviceConnectedChecked = false; // both left set by an earlier test in this JVM
        Global.printerStatus = 0;
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.connectDevice(printer.getAddress());
        // Connected means status 1 and the controller's queue drained, so no start-up operation is
        // still pending when the test goes on.
        waitFor(() -> Global.printerStatus == 1 && BluetoothConnController.OperationQueue.isEmpty());
        return settings;
    }

    /** The web server's firmware folder holds just these files (name, then content). */
    static void serve(String folder, Object... files) throws IOException {
        // The folder lives inside the server's own folder, so the server serves these files.
        File dir = new File(WebServer.startShared(null).getFolder(), folder);
        // Files from an earlier test are removed, so only the ones given here remain.
        for (File old : dir.exists() ? dir.listFiles() : new File[0])
            old.delete();
        dir.mkdirs();
        // The arguments alternate name and content. An odd count throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < files.length; i += 2)
            Files.write(new File(dir, (String) files[i]).toPath(), (byte[]) files[i + 1]);
    }

    /** Brings up the next activity the app started, which must be of this type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails here if the app opened a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits as below, running the firmware downloads the app starts as the system would. */
    static void downloadUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            // Each poll takes at most one started service off the list. A service of another class
            // is dropped without being run.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(DownloadFileService.class.getName()))
                Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
            return condition.getAsBoolean();
        });
    }

    /** Lets the app's time pass and its threads run until the condition holds (30 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 30 ms real sleep plus 100 ms of app time: 30 s real and 100 s app
        // time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
