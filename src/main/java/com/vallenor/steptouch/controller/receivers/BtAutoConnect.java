package com.vallenor.steptouch.controller.receivers;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.vallenor.steptouch.controller.printer.BluetoothConn;

/**
 * Reconnects to the printer the app was connected to last. It scans for nearby devices and, when
 * that printer shows up, asks BluetoothConnController to connect to it again the way
 * BaseActivity.connectDevice does. A scan runs until the printer is found or
 * cancelDeviceScanning is called.
 */
public class BtAutoConnect extends Service {
    private static final String TAG = "BtAutoConnect";

    /**
     * Set by BluetoothConnModel on every connection. Null means there is nothing to reconnect to.
     */
    public static BluetoothDevice lastConnectedDevice = null;

    /**
     * The context the scan receiver is registered on; null while no scan runs.
     */
    private static Context scanContext = null;

    /**
     * One static receiver, so cancelDeviceScanning unregisters the very object startDeviceScanning
     * registered, whoever calls it.
     */
    private static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Compared by address, since the found device and the saved one are separate
                // objects.
                if (device != null && lastConnectedDevice != null
                        && device.getAddress().equals(lastConnectedDevice.getAddress())) {
                    Log.e(TAG, "onReceive: found " + device.getAddress());
                    // Discovery is stopped before connecting, because a running discovery slows a
                    // Bluetooth connection. The receiver is also unregistered, so a repeated
                    // ACTION_FOUND for the same printer sends no second request.
                    cancelDeviceScanning();
                    BluetoothConn.MainConnectedBluetoothDeviceAddress = device.getAddress();
                    BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                    Intent connectIntent = new Intent("CONNECT_REQUEST_ACTION");
                    connectIntent.putExtra("device_address", device.getAddress());
                    context.sendBroadcast(connectIntent);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A discovery ends after about twelve seconds; the scan goes on until cancelled.
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            }
        }
    };

    /**
     * Starts scanning for the last connected printer, unless there is none, it is still
     * connected, or a scan already runs.
     */
    public static synchronized void startDeviceScanning(Context context) {
        // A non-null scanContext marks a running scan, so a second call cannot register the
        // receiver twice.
        if (lastConnectedDevice == null || scanContext != null || BluetoothConn.isConnectedToPrinter()) {
            return;
        }
        // The application context is kept so the registration outlives the calling service or
        // activity, and unregistering uses the same context.
        scanContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Not exported: other apps cannot deliver to this receiver, but system Bluetooth
        // broadcasts still arrive.
        ContextCompat.registerReceiver(scanContext, scanReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        Log.e(TAG, "startDeviceScanning: " + lastConnectedDevice.getAddress());
    }

    public static synchronized void cancelDeviceScanning() {
        if (scanContext == null) {
            return;
        }
        // Unregistered before cancelDiscovery, so the ACTION_DISCOVERY_FINISHED that the cancel
        // causes cannot restart discovery.
        scanContext.unregisterReceiver(scanReceiver);
        scanContext = null;
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Log.e(TAG, "cancelDeviceScanning");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDeviceScanning(this);
        // Not sticky: if the process is killed, the scan is not restarted with the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelDeviceScanning();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
