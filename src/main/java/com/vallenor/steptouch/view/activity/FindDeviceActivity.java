package com.vallenor.steptouch.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.FindDeviceAdapter;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.receivers.BtAutoConnect;
import com.vallenor.steptouch.model.screen.BluetoothDeviceInfo;

import java.util.ArrayList;

/**
 * Scans for printers and connects the one the user chooses. The list starts with the printers
 * paired with the phone and grows with the ones the scan finds. Choosing a row connects that
 * printer through BaseActivity.connectDevice; the connection messages then mark the row
 * connected or clear it again.
 */
public class FindDeviceActivity extends BaseActivity implements BaseActivity.Messanger, FindDeviceAdapter.FindDeviceItemClickListener {

    private static final String TAG = FindDeviceActivity.class.getSimpleName();
    /**
     * The adapter is given this same list, so every add must be followed by a notify call.
     */
    private final ArrayList<BluetoothDeviceInfo> deviceList = new ArrayList<>();
    private FindDeviceAdapter findDeviceAdapter;
    /**
     * Row of the printer being connected or connected; -1 while there is none.
     */
    private int connectingPosition = -1;

    /**
     * Runs on the main thread, so addPrinter changes the list and the adapter without locking.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // A null device is dropped by addPrinter.
                addPrinter((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_device);
        RecyclerView recyclerViewDevices = (RecyclerView) findViewById(R.id.recyclerViewDevices);
        recyclerViewDevices.setLayoutManager(new LinearLayoutManager(this));
        findDeviceAdapter = new FindDeviceAdapter(this, deviceList, this);
        recyclerViewDevices.setAdapter(findDeviceAdapter);
        // Connection messages now come to onMessageReceived.
        super.setPostman(this);

        // This screen runs its own scan, so the auto-connect scan stops while it is open.
        BtAutoConnect.cancelDeviceScanning();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Paired printers are listed first; the scan later finds them again, and the address check
        // drops those repeats.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addPrinter(device);
        }
        // Registered before discovery starts, so no ACTION_FOUND is missed; other apps cannot send
        // broadcasts to it.
        ContextCompat.registerReceiver(this, scanReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND), ContextCompat.RECEIVER_NOT_EXPORTED);
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Lists a device once, and only a printer of one of the two kinds (the names
     * AppUtil.getStepTouchType tells apart). The printer already connected is shown connected.
     */
    private void addPrinter(BluetoothDevice device) {
        // A device whose name is unknown is never listed.
        String name = device == null ? null : device.getName();
        if (name == null || !(name.contains("Snap") || name.contains("ZIP") || name.contains("Step") || name.contains("STEP"))) {
            return;
        }
        for (BluetoothDeviceInfo info : deviceList) {
            if (info.getBluetoothDevice().getAddress().equals(device.getAddress())) {
                return;
            }
        }
        BluetoothDeviceInfo info = new BluetoothDeviceInfo(device);
        // Taken before the add, so the size is the new row's index: with 2 rows listed the printer
        // becomes row 2.
        if (isPrinterConnected() && device.getAddress().equals(BluetoothConn.MainConnectedBluetoothDeviceAddress)) {
            info.setSelected(true);
            info.setConnected(true);
            connectingPosition = deviceList.size();
        }
        deviceList.add(info);
        Log.e(TAG, "addPrinter: " + name);
        // size() - 1 is the row just added.
        findDeviceAdapter.notifyItemInserted(deviceList.size() - 1);
    }

    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice printerMeta, int position) {
        Log.e(TAG, "ConnectivityDeviceInfo: " + printerMeta.getAddress());
        // Remembered before the connect, so the messages it causes find the row.
        connectingPosition = position;
        // Shows the chosen row connecting and every other row unselected.
        findDeviceAdapter.setSelected(position);
        connectDevice(printerMeta.getAddress());
    }

    @Override
    public void notifyAlreadyConnected(Boolean value) {
        // The screen closes whatever the value is.
        finish();
    }

    /**
     * The adapter has cleared the row chosen before; it is redrawn.
     */
    public void updateLastSelectedPosition(int position) {
        findDeviceAdapter.notifyItemChanged(position);
    }

    /**
     * 1 (connected) reaches only the first screen that handles a connection, so DEVICE_CONNECT
     * (11) marks the row connected too; 0 (disconnected) and 12 (connection failed) clear it.
     */
    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
        Log.e(TAG, "onMessageReceived: " + requestCode);
        // Messages that arrive before any row is chosen or connected change nothing.
        if (connectingPosition == -1) {
            return;
        }
        if (requestCode == 1 || requestCode == 11) {
            findDeviceAdapter.setConnected(connectingPosition);
        } else if (requestCode == 0 || requestCode == 12) {
            findDeviceAdapter.setDisconnected(connectingPosition);
        }
    }

    @Override
    public void onMessageBTDisconnected() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scanReceiver);
        // Discovery belongs to the whole adapter, so it is cancelled when the screen closes
        // instead of running on.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }
}
