/*
 * Connects the Bluetooth controller service to a paired printer and checks how it splits incoming
 * data: one read holding two 34-byte frames must give one broadcast per frame, each carrying its
 * own bytes. The service is started, asked by broadcast to connect, and waited on until connected
 * before any bytes are fed in.
 */
package com.vallenor.steptouch.controller.printer;

import static org.junit.Assert.assertArrayEquals;
import static com.vallenor.steptouch.view.activity.FindDeviceActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.util.Arrays;

import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnControllerTest {

    @Test
    public void eachFrameOfAReadIsBroadcastWithItsPayload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = PrinterPairing.pair(new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F"));
        ServiceController<BluetoothConnController> service = Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        // Connection is requested by broadcast with the paired device's address rather than by a
        // direct call.
        app.sendBroadcast(new Intent(BluetoothConnController.CONNECT_REQUEST_ACTION).putExtra("device_address", device.getAddress()));
        waitFor(BluetoothConn::isConnectedToPrinter);

        // A print count reply (00 04, 24 bits from [8]) and a battery level reply (0F 00, [8]) in one read.
        byte[] frames = new byte[68];
        // Both frames begin with the same four header bytes, at offsets 0 and 34.
        for (int start : new int[]{0, 34}) {
            System.arraycopy(new byte[]{0x1B, 0x2A, 0x43, 0x41}, 0, frames, start, 4);
        }
        frames[7] = 0x04;
        frames[10] = 0x03;
        frames[34 + 6] = 0x0F;
        frames[34 + 8] = 0x02;
        // Both frames are written together so they reach the controller in a single read.
        OutputStream printer = shadowOf(BluetoothConn.MainSocket).getInputStreamFeeder();
        printer.write(frames);
        printer.flush();
        // The battery reply comes from the later frame, so waiting for it covers both broadcasts.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("GET_BATTERY_LEVEL_RESPONSE")));

        assertArrayEquals(Arrays.copyOf(frames, 34), payload(app, "GET_PRINT_COUNT_RESPONSE"));
        assertArrayEquals(Arrays.copyOfRange(frames, 34, 68), payload(app, "GET_BATTERY_LEVEL_RESPONSE"));
        service.destroy();
    }

    /**
     * Returns the payload of the first broadcast with the action, failing the test if none was
     * sent.
     */
    private static byte[] payload(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(action)) {
                return intent.getByteArrayExtra("RECIEVED_BYTEDATA");
            }
        }
        throw new AssertionError(action + " was not broadcast");
    }
}
