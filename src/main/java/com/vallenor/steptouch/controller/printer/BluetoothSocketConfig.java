package com.vallenor.steptouch.controller.printer;

import android.bluetooth.BluetoothSocket;

import java.util.ArrayList;

/**
 * The one list of sockets BluetoothConnModel has open. A socket joins it when its connection is
 * made and leaves it when the controller disconnects it, so a lost connection stays listed until
 * the system's ACL_DISCONNECTED has been handled.
 */
public class BluetoothSocketConfig {

    /**
     * Created on the first getInstance call, so every caller shares this one instance and its
     * list.
     */
    private static BluetoothSocketConfig instance = null;

    private final ArrayList<BluetoothSocket> connectedSocketList = new ArrayList<>();

    private BluetoothSocketConfig() {
    }

    /**
     * Synchronized so two first callers at once cannot each create an instance with its own list.
     */
    public static synchronized BluetoothSocketConfig getInstance() {
        if (instance == null) {
            instance = new BluetoothSocketConfig();
        }
        return instance;
    }

    /**
     * The live list, not a copy: callers add and remove sockets on it directly.
     */
    public ArrayList<BluetoothSocket> getConnectedSocketList() {
        return connectedSocketList;
    }
}
