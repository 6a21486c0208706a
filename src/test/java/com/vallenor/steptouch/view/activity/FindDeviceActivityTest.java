/*
 * Checks the printer finder against one paired StandInPrinter: the Bluetooth connection service
 * runs, the finder lists the printer, a tap connects it, a battery query is answered by broadcast,
 * and turning the printer off shows it lost. The connection and its replies arrive asynchronously,
 * so each step polls with waitFor, which idles the main looper between checks.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.Global;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {
    /**
     * Assigned inside the test so that the teardown can destroy the service the test started.
     */
    private ServiceController<BluetoothConnController> service;

    @BeforeClass
    public static void startWebServer() throws Exception {
        // Runs once before any test, so the shared web server already serves from target/web when
        // the app first starts.
        WebServer.startShared(new File("target/web"));
    }

    @After
    public void stopService() {
        // Destroys the connection service after each test, so its connection state is not carried
        // into the next test.
        service.destroy();
    }

    @Test
    public void listsThePrinterConnectsTheChosenOneAndShowsItLost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInPrinter printer = new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F");
        printer.setBattery(15);
        // The printer is paired before the service and the activity start, so the finder has a
        // device to list on its first load.
        PrinterPairing.pair(printer);
        service = Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        FindDeviceActivity activity = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewDevices);
        // Runs the work the activity queued on the main looper, such as filling the list, before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Step ZIP 0A1B2C", ((TextView) row.findViewById(R.id.textViewDeviceName)).getText().toString());
        row.findViewById(R.id.linearLayoutAlbum).performClick();
        // The connection completes off the main thread, so the test polls until the row shows its
        // connected marker instead of asserting right after the click.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.linearLayoutConnected).getVisibility() == View.VISIBLE);
        // After the connection, the app's global printer type and BaseActivity's connection flag
        // are both expected to show a ZIP printer as connected.
        assertEquals("ZIP", Global.StepTouchType);
        assertTrue(BaseActivity.isPrinterConnected());

        activity.getPrinterBatteryStatus();
        waitFor(() -> battery(app) != null);
        // The reply's raw bytes travel in the RECIEVED_BYTEDATA extra, and only the byte at index
        // 8 is checked.
        assertEquals(1, battery(app).getByteArrayExtra("RECIEVED_BYTEDATA")[8]);

        PrinterPairing.turnOff(printer, app);
        // Turning the printer off must clear the row's connected marker and the connection flag
        // without any further call from the test.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.linearLayoutConnected).getVisibility() != View.VISIBLE);
        assertFalse(BaseActivity.isPrinterConnected());
    }

    /**
     * Returns the first broadcast with the battery response action, or null while none has been
     * sent, which is what the wait above polls on.
     */
    private static Intent battery(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> intent.getAction().equals("GET_BATTERY_LEVEL_RESPONSE")).findFirst().orElse(null);
    }

    /**
     * Checks up to 3000 times, 10 ms apart, so about 30 s in all, and idles the main looper after
     * each sleep. The final assert makes a timeout fail the test instead of letting it continue.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
