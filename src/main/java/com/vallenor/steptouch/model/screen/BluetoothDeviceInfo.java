package com.vallenor.steptouch.model.screen;

import android.bluetooth.BluetoothDevice;

/**
 * A printer found by the device scan, with the row's selected and connected state in the device
 * list.
 */
public class BluetoothDeviceInfo {

    /**
     * Final: a row always stands for one device, and the list tells rows apart by its address.
     */
    private final BluetoothDevice bluetoothDevice;
    /**
     * Both flags start false; FindDeviceActivity sets both for the printer that is already
     * connected.
     */
    private boolean selected;
    private boolean connected;

    public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
