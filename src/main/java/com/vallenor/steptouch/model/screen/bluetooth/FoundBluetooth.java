/*
 * Holds the status, name and MAC address of one Bluetooth device as plain strings. Each field has
 * one getter and one setter.
 */
package com.vallenor.steptouch.model.screen.bluetooth;

public class FoundBluetooth {

    /**
     * All three fields start as null and stay null until their setters run. Nothing here checks or
     * formats the values.
     */
    private String bluetoothStatus;
    private String bluetoothName;
    private String bluetoothMacAdd;

    public String getBluetoothStatus() {
        return bluetoothStatus;
    }

    public void setBluetoothStatus(String bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothMacAdd() {
        return bluetoothMacAdd;
    }

    public void setBluetoothMacAdd(String bluetoothMacAdd) {
        this.bluetoothMacAdd = bluetoothMacAdd;
    }
}
