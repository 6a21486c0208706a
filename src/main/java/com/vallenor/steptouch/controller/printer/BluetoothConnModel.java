package com.vallenor.steptouch.controller.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.receivers.BtAutoConnect;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * The socket layer under BluetoothConnController. It opens an RFCOMM socket to a printer, reads
 * it on a thread of its own and hands what arrives to the controller's handler, and writes to it.
 * Every open socket is in BluetoothSocketConfig's list, and the last one opened is
 * BluetoothConn.MainSocket.
 */
public class BluetoothConnModel {

    private static final String TAG = "BluetoothConnModel";

    /**
     * The Serial Port Profile, the service the printers answer on.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Every control frame is 34 bytes and starts with "ESC * C A".
     */
    private static final int FRAME_LENGTH = 34;
    private static final byte[] FRAME_START = {0x1B, 0x2A, 0x43, 0x41};

    // Message types sent to the handler; the values are those BluetoothConnController switches on.
    public static final int MESSAGE_READ = 2;
    /**
     * MESSAGE_READ carries the byte count in arg1 and the bytes in obj; MESSAGE_WRITE carries only
     * the count, in arg1.
     */
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_TOAST = 5;
    public static final String TOAST = "toast";

    private final Context mContext;
    private final Handler mHandler;
    private final ArrayList<ConnectedThread> mConnectedThreads = new ArrayList<>();
    private long mTxBytes = 0;
    private long mRxBytes = 0;
    /**
     * While set, every read and write is also broadcast as INCOMING_MSG or OUTGOING_MSG.
     */
    private boolean mMonitor = false;

    public BluetoothConnModel(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Starts a session: the byte counts reported in GET_SERIVICE_STATUS_EVENT count from here.
     */
    public void startSession() {
        mTxBytes = 0;
        mRxBytes = 0;
        Log.e(TAG, "startSession");
    }

    /**
     * Connects on a thread of its own, because connect() blocks until the device answers or the
     * attempt fails. The result goes to the handler as a MESSAGE_TOAST.
     */
    public void connectTo(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A running discovery slows the connection down.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                BluetoothSocket socket = null;
                try {
                    // connect() blocks until it succeeds or throws; either failure lands in the
                    // catch below.
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (IOException e) {
                    Log.e(TAG, "connectTo: " + device.getAddress() + " failed", e);
                    try {
                        // Closes the half-open socket before the failure is reported.
                        if (socket != null)
                            socket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                    // isConnectionFailed marks this toast as a failed attempt.
                    sendToast("Unable to connect " + device.getName(), true, false);
                    return;
                }
                connected(socket, device);
            }
        }).start();
    }

    /**
     * The socket is listed and made the main socket before ALERT_DEVICE_CONNECTED goes out,
     * because the screens queue their first requests on that broadcast.
     */
    private void connected(BluetoothSocket socket, BluetoothDevice device) {
        ConnectedThread thread;
        try {
            // The streams are fetched before anything is registered, so a failure here leaves both
            // lists and MainSocket unchanged.
            thread = new ConnectedThread(socket, device);
        } catch (IOException e) {
            Log.e(TAG, "connected: no streams", e);
            sendToast("Unable to connect " + device.getName(), true, false);
            return;
        }
        // The thread is listed first, so writeToSocket can find it as soon as the socket is
        // published.
        synchronized (mConnectedThreads) {
            mConnectedThreads.add(thread);
        }
        // The config instance is the lock every change to its list here takes.
        synchronized (BluetoothSocketConfig.getInstance()) {
            BluetoothSocketConfig.getInstance().getConnectedSocketList().add(socket);
        }
        // The previous main socket is replaced, not closed; that connection stays open and listed.
        BluetoothConn.MainSocket = socket;
        BtAutoConnect.lastConnectedDevice = device;
        thread.start();

        // isUPAConnectToast marks the success toast.
        sendToast("Connected to " + device.getName(), false, true);
        Intent intent = new Intent(BluetoothConn.ALERT_DEVICE_CONNECTED);
        intent.putExtra(BluetoothConn.DEVICE_ADDRESS, device.getAddress());
        mContext.sendBroadcast(intent);
        Log.e(TAG, "connected: " + device.getAddress());
    }

    /**
     * A connection the device ended. The socket stays in BluetoothSocketConfig's list:
     * BaseActivity cleans up on ACL_DISCONNECTED only while the list is non-empty, and the
     * controller removes the socket on that broadcast through disconnectSocketFromAddress.
     */
    private void connectionLost(ConnectedThread thread) {
        // The thread stays in mConnectedThreads. Writes to it fail and are logged until
        // disconnectSocketFromAddress removes it.
        Log.e(TAG, "connectionLost: " + thread.mmDevice.getAddress());
        // run() has already left its loop, so this only closes the streams and the socket.
        thread.cancel();
        sendToast(mContext.getString(R.string.was_disconnected), false, false);
    }

    private void sendToast(String text, boolean isConnectionFailed, boolean isUPAConnectToast) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, text);
        bundle.putBoolean("isConnectionFailed", isConnectionFailed);
        bundle.putBoolean("isUPAConnectToast", isUPAConnectToast);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void writeToSocket(BluetoothSocket socket, byte[] bytes) {
        ConnectedThread thread = null;
        synchronized (mConnectedThreads) {
            // The newest connection on that socket is the live one.
            for (int i = mConnectedThreads.size() - 1; i >= 0 && thread == null; i--) {
                if (mConnectedThreads.get(i).mmSocket == socket)
                    thread = mConnectedThreads.get(i);
            }
        }
        if (thread != null) {
            thread.write(bytes);
        } else {
            Log.e(TAG, "writeToSocket: socket is not connected");
        }
    }

    public void writeToAllSockets(String strData) {
        // getBytes() uses the platform default charset, UTF-8 on Android.
        writeToAll(strData.getBytes());
    }

    /**
     * Sends the whole file at the given path, as raw bytes, to every connected socket.
     */
    public void SendFileToAllSockets(String filePath) {
        File file = new File(filePath);
        // The whole file is held in memory. A missing file has length 0, and the FileInputStream
        // below throws.
        byte[] bytes = new byte[(int) file.length()];
        try {
            InputStream inputStream = new FileInputStream(file);
            int offset = 0;
            int count;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends.
            while (offset < bytes.length && (count = inputStream.read(bytes, offset, bytes.length - offset)) > 0)
                offset += count;
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "SendFileToAllSockets: " + filePath, e);
            return;
        }
        writeToAll(bytes);
    }

    private void writeToAll(byte[] bytes) {
        ArrayList<ConnectedThread> threads;
        synchronized (mConnectedThreads) {
            // Copied under the lock and written outside it, so a slow socket does not hold up
            // connects and disconnects.
            threads = new ArrayList<>(mConnectedThreads);
        }
        // Connections are written in turn on the caller's thread; a failing one only logs, and the
        // rest still get the bytes.
        for (ConnectedThread thread : threads)
            thread.write(bytes);
    }

    public void startFileMonitor(boolean flag) {
        // Takes effect from the next read or write.
        mMonitor = flag;
    }

    public long getTxBytes() {
        return mTxBytes;
    }

    public long getRxBytes() {
        return mRxBytes;
    }

    /**
     * Closes the connections to the device with this address and takes their sockets off
     * BluetoothSocketConfig's list.
     */
    public void disconnectSocketFromAddress(String deviceAddress) {
        ArrayList<ConnectedThread> threads = new ArrayList<>();
        // Only the list changes happen under the lock; the connections are closed after it is
        // released.
        synchronized (mConnectedThreads) {
            for (ConnectedThread thread : mConnectedThreads) {
                // Matches every connection to that device, including older ones a newer main
                // socket replaced.
                if (thread.mmDevice.getAddress().equals(deviceAddress))
                    threads.add(thread);
            }
            mConnectedThreads.removeAll(threads);
        }
        for (ConnectedThread thread : threads)
            close(thread);
    }

    /**
     * Closes every connection. The model is not used after this.
     */
    public void terminated() {
        ArrayList<ConnectedThread> threads;
        synchronized (mConnectedThreads) {
            threads = new ArrayList<>(mConnectedThreads);
            mConnectedThreads.clear();
        }
        for (ConnectedThread thread : threads)
            close(thread);
        Log.e(TAG, "terminated");
    }

    private void close(ConnectedThread thread) {
        // cancel() sets mmCancelled before closing, so run() takes the failed read as a deliberate
        // close and reports no lost connection.
        thread.cancel();
        synchronized (BluetoothSocketConfig.getInstance()) {
            BluetoothSocketConfig.getInstance().getConnectedSocketList().remove(thread.mmSocket);
        }
    }

    private void monitor(String action, byte[] bytes, int length) {
        if (mMonitor) {
            Intent intent = new Intent(action);
            // Decoded with the default charset; binary data such as photo bytes shows as
            // replacement characters.
            intent.putExtra("STR", new String(bytes, 0, length));
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * True when the bytes read so far are, or begin, a control frame.
     */
    private static boolean isFrameStart(byte[] buffer, int length) {
        // Compares at most the four start bytes; a read of 1 to 3 bytes that matches so far counts
        // as a start.
        for (int i = 0; i < FRAME_START.length && i < length; i++) {
            if (buffer[i] != FRAME_START[i])
                return false;
        }
        // An empty read is never a frame start.
        return length > 0;
    }

    /**
     * One connection: reads the socket until it fails, and writes to it.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        /**
         * volatile because the closing thread sets it and run() reads it after its read fails.
         */
        private volatile boolean mmCancelled = false;

        ConnectedThread(BluetoothSocket socket, BluetoothDevice device) throws IOException {
            mmSocket = socket;
            mmDevice = device;
            mmInStream = socket.getInputStream();
            mmOutStream = socket.getOutputStream();
        }

        /**
         * Reads that begin a control frame are completed to whole frames, since the controller
         * drops any other length; anything else, such as the raw bytes of a photo the printer
         * uploads, is handed on as it arrives. Each read goes out in a buffer of its own.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    // Blocks until data arrives; cancel() closing the stream ends the wait with an
                    // IOException.
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0)
                        throw new EOFException();
                    // A read of 20 bytes that starts ESC * C A keeps reading until it has 34; one
                    // of 40 bytes goes on to 68. A multiple of 34 leaves at once.
                    while (isFrameStart(buffer, bytes) && bytes % FRAME_LENGTH != 0) {
                        if (bytes == buffer.length)
                            buffer = Arrays.copyOf(buffer, buffer.length * 2);
                        int more = mmInStream.read(buffer, bytes, buffer.length - bytes);
                        if (more < 0)
                            throw new EOFException();
                        bytes += more;
                    }
                    mRxBytes += bytes;
                    monitor(BluetoothConn.INCOMING_MSG, buffer, bytes);
                    // The copy belongs to the message, since the next read reuses buffer.
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                }
            } catch (IOException e) {
                // A failure after cancel() is the expected end, not a lost connection.
                if (!mmCancelled)
                    connectionLost(this);
            }
        }

        void write(byte[] bytes) {
            try {
                // Writes from several threads are serialised, so the bytes of two messages never
                // interleave.
                synchronized (mmOutStream) {
                    mmOutStream.write(bytes);
                    mmOutStream.flush();
                }
                // Counted only once the flush has succeeded.
                mTxBytes += bytes.length;
                monitor(BluetoothConn.OUTGOING_MSG, bytes, bytes.length);
                mHandler.obtainMessage(MESSAGE_WRITE, bytes.length, -1).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "write to " + mmDevice.getAddress() + " failed", e);
            }
        }

        void cancel() {
            mmCancelled = true;
            try {
                // Closing the input stream wakes the read blocked in run().
                mmInStream.close();
                mmOutStream.close();
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
