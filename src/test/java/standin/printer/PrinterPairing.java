package standin.printer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Pairs a StandInPrinter with the phone Robolectric simulates: Bluetooth on and allowed, the printer
 * a bonded device under its name and address, and the printer attached to the RFCOMM socket the app
 * opens (Robolectric hands out one socket for every device).
 */
public final class PrinterPairing {
    private PrinterPairing() {
    }

    public static BluetoothDevice pair(StandInPrinter printer) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(printer.getAddress());
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(printer.getName());
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        // Copies the current bonded set so printers paired earlier stay bonded; pairing the same
        // address again adds nothing, since BluetoothDevice equality goes by address.
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);

        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadowSocket = shadowOf(socket);
        // Bytes the app writes reach the printer through the output sink; the printer's replies
        // are fed into the stream the app reads.
        printer.attach(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder());
        return device;
    }

    /**
     * Turns the printer off as a real one goes: its streams close, and the system reports the lost
     * link with ACL_DISCONNECTED.
     */
    public static void turnOff(StandInPrinter printer, Context context) {
        // Streams close before the broadcast, so they are already closed when the app handles the
        // disconnect.
        printer.turnOff();
        Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // A device for the same address equals the one pair returned, so the app recognises its
        // printer.
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.getAddress()));
        context.sendBroadcast(intent);
    }
}
