package com.vallenor.steptouch.controller.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnModelTest {

    @Test
    public void connectsToThePrinterAndHandsItsReplyFramesToTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInPrinter printer = new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F");
        printer.setBattery(15);
        BluetoothDevice device = PrinterPairing.pair(printer);
        List<Message> reads = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BluetoothConnModel.MESSAGE_READ)
                    reads.add(Message.obtain(msg));
            }
        };
        BluetoothConnModel model = new BluetoothConnModel(app, handler);
        model.startSession();

        model.connectTo(device);
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent connected = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(BluetoothConn.ALERT_DEVICE_CONNECTED, connected.getAction());
        assertEquals("00:1B:2C:3D:4E:5F", connected.getStringExtra(BluetoothConn.DEVICE_ADDRESS));
        assertTrue(BluetoothConn.isConnectedToPrinter());

        model.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getGetBatteryLevelRequestPacket());
        waitFor(() -> !reads.isEmpty());
        byte[] frame = (byte[]) reads.get(0).obj;
        assertEquals(34, reads.get(0).arg1);
        assertEquals(0x0F, frame[6]);
        assertEquals(1, frame[8]);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
