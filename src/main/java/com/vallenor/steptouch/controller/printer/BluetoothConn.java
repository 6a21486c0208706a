/*
 * Builds the fixed-layout byte packets the app sends to the printer over Bluetooth, and keeps a
 * little shared connection state beside them. Every builder returns a new array that starts with
 * 1B 2A 43 41, then two zero header-length bytes, then a two-byte function code at offsets 6 and
 * 7, and then any payload from offset 8. Unwritten bytes stay zero, because Java zero-fills new
 * arrays. The size-carrying packets turn an int into three big-endian bytes through toBinary,
 * reverseArray and convertToarray, in that order. The static socket and device fields are shared
 * by the whole process, and isConnectedToPrinter reads the socket.
 */
package com.vallenor.steptouch.controller.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * Builds the request packets exchanged with the printer over Bluetooth.
 */
public class BluetoothConn {
    // Debugging
    private static final String TAG = "BluetoothConn1";
    private static final boolean D = true;
    /**
     * Offset where the bulk-transfer builder starts copying its data array, right after the 8-byte
     * prefix and function code.
     */
    private final static int PAYLOAD_POSITION = 8;
    /**
     * Length of every fixed request packet. The builders that use the literal 34 produce the same
     * size, so a payload copied from offset 8 can hold at most 26 bytes.
     */
    private static final int TOTAL_BYTES = 34;
    private static final int TRAIL_BYTES_START = 34;
    private static final int TRAIL_BYTES_END = 64;
    /**
     * Process-wide socket that isConnectedToPrinter checks. Anything that assigns it changes the
     * answer for every caller.
     */
    public static BluetoothSocket MainSocket;
    /**
     * Lookup table for bytesToHex, so a 4-bit value of 0 to 15 maps straight to its uppercase
     * digit.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    // Message types
    public static final String NOTIFY_UI = "NOTIFY_UI";
    /**
     * Each message-type constant's value is the same as its own name, so a logged value shows
     * which constant was used.
     */
    public static final String DEVICE_CONNECT = "DEVICE_CONNECT";
    public static final String DEVICE_CONNECT_FAILED = "DEVICE_CONNECT_FAILED";
    public static final String RECIEVED_BYTEDATA = "RECIEVED_BYTEDATA";
    public static final String START_PROGRESS_DIALOG = "START_PROGRESS_DIALOG";
    public static final String STOP_PROGRESS_DIALOG = "STOP_PROGRESS_DIALOG";
    public static final String ALERT_STICKER_UPLOAD_COMPLETE = "ALERT_STICKER_UPLOAD_COMPLETE";
    public static final String ALERT_BORDER_UPLOAD_COMPLETE = "ALERT_BORDER_UPLOAD_COMPLETE";
    public static final String ALERT_PRINT_START = "ALERT_PRINT_START";
    public static final String ALERT_PRINT_FINISH = "ALERT_PRINT_FINISH";
    public static final String ALERT_PRINT_PROGRESS_PERCENTAGE = "ALERT_PRINT_PROGRESS_PERCENTAGE";
    public static final String GET_BATTERY_LEVEL_RESPONSE = "GET_BATTERY_LEVEL_RESPONSE";
    public static final String GET_AUTO_POWER_OFF_RESPONSE = "GET_AUTO_POWER_OFF_RESPONSE";
    public static final String GET_BORDER_RESPONSE = "GET_BORDER_RESPONSE";
    public static final String GET_STICKER_RESPONSE = "GET_STICKER_RESPONSE";
    public static final String GET_PAGE_TYPE_RESPONSE = "GET_PAGE_TYPE_RESPONSE";
    public static final String GET_PRINT_COUNT_RESPONSE = "GET_PRINT_COUNT_RESPONSE";
    public static final String ALERT_DEVICE_CONNECTED = "ALERT_DEVICE_CONNECTED";
    public static final String ALERT_DEVICE_DISCONNECTED = "ALERT_DEVICE_DISCONNECTED";
    public static final String ACTION_UPDATE_ACCESSORY_INFO = "ACTION_UPDATE_ACCESSORY_INFO";
    public static final String GET_ACCESSARY_INFO_RESPONSE = "GET_ACCESSARY_INFO_RESPONSE";
    public static final String ENTER_FIRMWARE_UPDATE_PAGE = "ENTER_FIRMWARE_UPDATE_PAGE";
    public static final String FIRMWARE_TMD_VERSION_RESPONSE = "FIRMWARE_TMD_VERSION_RESPONSE";
    public static final String FIRMWARE_UPDATE_PROGRESS = "FIRMWARE_UPDATE_PROGRESS";
    public static final String FIRMWARE_UPDATE_AVAIALBLE = "FIRMWARE_UPDATE_AVAIALBLE";
    public static final String FIRMWARE_INSTALLING_STARTED = "FIRMWARE_INSTALLING_STARTED";
    public static final String FIRMWARE_INSTALLING_COMPLETE = "FIRMWARE_INSTALLING_COMPLETE";
    public static final String FIRMWARE_INSTALLING_FAILED = "FIRMWARE_INSTALLING_FAILED";
    public static final String FIRMWARE_UPGRADE_CANCEL = "FIRMWARE_UPGRADE_CANCEL";
    public static final String ERROR_MESSAGE_ACKNOWLEDGEMENT = "ERROR_MESSAGE_ACKNOWLEDGEMENT";
    public static final String GET_IMAGE_FROM_SNAP_RESPONSE = "GET_IMAGE_FROM_SNAP_RESPONSE";
    public static final String ITEM_ADDED_IN_QUEUE = "ITEM_ADDED_IN_QUEUE";

    // Key names
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String DISCONNECT_DEVICE_ADDRESS = "disconnected_device_address";
    public static final String TOAST = "toast";
    public static final String OUTGOING_MSG = "OUTGOING_MSG";
    public static final String INCOMING_MSG = "INCOMING_MSG";
    public static final String TEST_ACTION = "TEST_ACTION";
    /**
     * These name and address fields are static and mutable, so every reader in the process sees
     * the last value written.
     */
    public static String MainConnectedBluetoothDeviceAddress = "";
    public static String MainConnectedBluetoothDeviceName = "";
    public static String DeviceName = "";
    /**
     * Same as case 4 in getPrintError, which maps it to the paper-mismatch message.
     */
    public static byte ErrorPaperMismatch = 0x04;
    /**
     * 0xFE is 254 as an unsigned value. getPrintError has no case for it and returns the generic
     * printing_error text if it is passed in.
     */
    public static byte ErrorNotConnected = (byte) 0xFE;
    /**
     * PRINTER_BUSY (1) and BATTERY_LOW (8) match cases 1 and 8 of getPrintError, and
     * DIFFERENT_PRINTER (16) is past its last numbered case, 15.
     */
    public final static int PRINTER_BUSY = 1;
    public final static int DIFFERENT_PRINTER = 16;
    public final static long DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS = 100;
    public final static int BATTERY_LOW = 8;
    /**
     * Used as the offset where getBulkTransferFWRequestPacket copies trailByte, two bytes after
     * PAYLOAD_POSITION.
     */
    public final static int BULK_TRANSFER_HEADER_SIZE = 10;
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_PREF_SETTING = 3;
    private static final int REQUEST_DISCONNECT_DEVICE = 4;
    private static final int REQUEST_ABOUT_INFO = 5;
    private static final int DIALOG_ABOUT_INFO = 6;
    private static final int FILE_DIALOG_REQUEST = 7;
    public static final String KEY_SHOW_RX_PREF = "KEY_SHOW_RX_PREF";
    public static final String KEY_ECHO_PREF = "KEY_ECHO_PREF";
    private static String versionNo = "1.0.0";

    /**
     * Returns true only when the shared config lists at least one connected socket and MainSocket
     * is non-null and reports itself connected. A stale entry in the list is not enough if
     * MainSocket has dropped.
     */
    public static boolean isConnectedToPrinter() {
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
            if (BluetoothConn.MainSocket != null && BluetoothConn.MainSocket.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a public no-argument method named createBond on the device's runtime class and
     * invokes it by reflection. Any exception from the lookup or the call is printed and
     * swallowed, so the caller gets no sign of failure and the bond result is discarded.
     */
    public static void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function code 10 00 with no payload, so bytes 8 to 33 stay zero.
     */
    public static byte[] getGetAutoPowerOffRequestPacket() {
        Log.e(TAG, "getGetAutoPowerOffRequestPacket: ");
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41; // A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x10; // Function Code FB
        queryData[7] = 0x00; // Function Code LB
        return queryData;

    }

    /**
     * Function code 01 01 with the caller's bytes from offset 8. data may be null, which leaves
     * the payload zero, but more than 26 bytes throws ArrayIndexOutOfBoundsException.
     * getEndOfReceivedAckRequestPacket uses the same function code with fixed bytes 06 00.
     */
    public static byte[] getUpdateAccessoryInfoRequestPacket(byte[] data) {
        byte[] requestData = new byte[34];
        requestData[0] = 0x1B; // ESC Byte
        requestData[1] = 0x2A; // *
        requestData[2] = 0x43; // C
        requestData[3] = 0x41; // A
        requestData[4] = 0x00; // Header Length HB
        requestData[5] = 0x00; // Header Length LB
        requestData[6] = 0x01; // Function Code FB
        requestData[7] = 0x01; // Function Code LB
        if (data != null) {
            for (int index = 0; index < data.length; index++) {
                requestData[8 + index] = data[index];

            }
        }

        return requestData;
    }

    /**
     * Function code 02 06 carrying one byte at offset 8. The whole packet is logged as hex before
     * it is returned.
     */
    public static byte[] enterFirmwareUpdatePage(byte firmwareVersionResponse) {
        byte[] requestData = new byte[34];
        requestData[0] = 0x1B; // ESC Byte
        requestData[1] = 0x2A; // *
        requestData[2] = 0x43; // C
        requestData[3] = 0x41; // A
        requestData[4] = 0x00; // Header Length HB
        requestData[5] = 0x00; // Header Length LB
        requestData[6] = 0x02; // Function Code FB
        requestData[7] = 0x06; // Function Code LB
        requestData[8] = firmwareVersionResponse;
        Log.e(TAG, "updateReadyFirmware: mConnService =  enterFirmwareUpdatePage = " + Bytes
                .toHex(requestData));
        return requestData;
    }

    /**
     * Function code 03 00 with up to 26 caller bytes from offset 8. The hex log line runs only
     * when data is non-null.
     */
    public static byte[] getUpgradeReadyRequestPacket(byte data[]) {
        byte[] firmwareData = new byte[34];
        firmwareData[0] = 0x1B; // ESC Byte
        firmwareData[1] = 0x2A; // *
        firmwareData[2] = 0x43; // C
        firmwareData[3] = 0x41; // A
        firmwareData[4] = 0x00; // Header Length HB
        firmwareData[5] = 0x00; // Header Length LB
        firmwareData[6] = 0x03; // Function Code FB
        firmwareData[7] = 0x00; // Function Code LB
        if (data != null) {
            for (int index = 0; index < data.length; index++) {
                firmwareData[8 + index] = data[index];

            }
            Log.e(TAG, "updateReadyFirmware: mConnService =  UpgradeReadyRequestPacket = " + Bytes
                    .toHex(firmwareData));
        }
        return firmwareData;
    }

    /**
     * Function code 0A 02, the same family as the sticker query (0A 00) and the sticker size
     * packet (0A 03). The casts keep only the low 8 bits of id and bin, so id 0x105 is sent as
     * 0x05. Offset 10 holds mode 0x04.
     */
    public static byte[] getAddStickerRequestPacket(int bin, int id) {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41;// A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x0a; // Function Code FB
        queryData[7] = 0x02; // Function Code LB
        queryData[8] = (byte) id; // (Download Src , Flash ID) HB
        queryData[9] = (byte) bin; // bin select--> eeprom1
        queryData[10] = 0x04; // downloadmode LB

        // Prints each byte as exactly eight binary digits: the byte is masked to 0 to 255, then
        // left-padded with spaces that are turned into zeros, so id 5 logs as 00000101.
        Log.e(TAG, "getAddStickerRequestPacket: [8] : " + String.format("%8s", Integer.toBinaryString(queryData[8] & 0xFF)).replace(' ', '0'));
        Log.e(TAG, "getAddStickerRequestPacket: [9] : " + String.format("%8s", Integer.toBinaryString(queryData[9] & 0xFF)).replace(' ', '0'));
        return queryData;
    }

    /**
     * Same layout as getAddStickerRequestPacket, but with function code 0C 02 (the border family,
     * matching the 0C 00 query) and mode 0x02 at offset 10.
     */
    public static byte[] getAddBorderRequestPacket(int bin, int id) {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41;// A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x0C; // Function Code FB for border as 0x0C for strickers it will be different
        queryData[7] = 0x02; // Function Code LB
        queryData[8] = (byte) id; // (Download Src , Flash ID) HB
        queryData[9] = (byte) bin; // bin select--> eeprom1
        queryData[10] = 0x02; // downloadmode LB
        Log.e(TAG, "getAddBorderRequestPacket: tohexString : [8] : " + Integer.toHexString(bin));
        Log.e(TAG, "getAddBorderRequestPacket: tohexString : [9] : " + Integer.toHexString(id));
        Log.e(TAG, "getAddBorderRequestPacket: [8] : " + String.format("%8s", Integer.toBinaryString(queryData[8] & 0xFF)).replace(' ', '0'));
        Log.e(TAG, "getAddBorderRequestPacket: [9] : " + String.format("%8s", Integer.toBinaryString(queryData[9] & 0xFF)).replace(' ', '0'));
        return queryData;
    }

    /**
     * Function code 0A 03. After id and bin, it carries the length of data in bytes as a 3-byte
     * big-endian count at offsets 10 to 12. For a 1000-byte array (0x0003E8) those bytes are 00 03
     * E8. Counts of 2^24 or more lose their top byte, and a null array sends 00 00 00.
     */
    public static byte[] getAddStickerReady(byte[] data, int bin, int id) {

        byte[] dataLength = new byte[3];
        int count;

        if (data != null) {

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int bin1 = data.length;
            // toBinary gives 32 bits with the least significant first. Reversing them and joining
            // them into a string puts the most significant bit first, which is the order
            // convertToarray slices in.
            int[] y = (toBinary(bin1));
            y = reverseArray(y);
            String binary = "";
            for (int u = 0; u < y.length; u++) {
                binary = binary + y[u];
            }
            Log.i("TAGG", "binary" + binary);
            // convertToarray always returns three 8-character strings. Parsing each in base 2
            // gives 0 to 255, and the byte cast stores values over 127 as negative numbers with
            // the same bit pattern, for example 232 as 0xE8.
            String arr[] = convertToarray(binary);
            for (count = 0; count < arr.length; count++) {
                dataLength[count] = (byte) (Integer.parseInt(arr[count], 2));
            }

        } else {
            // These assignments only restate the zeros the new array already holds. The null case
            // still yields a valid packet with a zero size.
            dataLength[0] = 0;
            dataLength[1] = 0;
            dataLength[2] = 0;
        }

        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41;// A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x0a; // Function Code FB
        queryData[7] = 0x03; // Function Code LB
        queryData[8] = (byte) id; // (Download Src , Flash ID) HB
        queryData[9] = (byte) bin; // bin select--> eeprom1
        queryData[10] = (byte) dataLength[0];
        queryData[11] = (byte) dataLength[1];
        queryData[12] = (byte) dataLength[2];

        return queryData;
    }

    /**
     * Border version of getAddStickerReady with function code 0C 03. It uses the same 3-byte
     * big-endian length of data at offsets 10 to 12 and the same id and bin bytes at offsets 8 and
     * 9.
     */
    public static byte[] getAddBorderReady(byte[] data, int bin, int id) {
        byte[] dataLength = new byte[3];
        int count;

        if (data != null) {

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int bin1 = data.length;
            int[] y = (toBinary(bin1));
            y = reverseArray(y);
            String binary = "";
            for (int u = 0; u < y.length; u++) {
                binary = binary + y[u];
            }
            Log.i("TAGG", "binary" + binary);
            String arr[] = convertToarray(binary);
            for (count = 0; count < arr.length; count++) {
                dataLength[count] = (byte) (Integer.parseInt(arr[count], 2));
            }

        } else {
            dataLength[0] = 0;
            dataLength[1] = 0;
            dataLength[2] = 0;
        }

        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41;// A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x0C; // Function Code FB
        queryData[7] = 0x03; // Function Code LB
        queryData[8] = (byte) id; // (Download Src , Flash ID) HB
        queryData[9] = (byte) bin; // bin select--> eeprom1
        queryData[10] = (byte) dataLength[0];
        queryData[11] = (byte) dataLength[1];
        queryData[12] = (byte) dataLength[2];
        // The hex log lines print id and bin as full ints, while the binary lines print the
        // truncated bytes actually stored at offsets 8 and 9.
        Log.e(TAG, "getAddBorderReady: tohexString : [8] : " + Integer.toHexString(id));
        Log.e(TAG, "getAddBorderReady: tohexString : [9] : " + Integer.toHexString(bin));
        Log.e(TAG, "getAddBorderReady: [8] : " + String.format("%8s", Integer.toBinaryString(queryData[8] & 0xFF)).replace(' ', '0'));
        Log.e(TAG, "getAddBorderReady: [9] : " + String.format("%8s", Integer.toBinaryString(queryData[9] & 0xFF)).replace(' ', '0'));
        return queryData;
    }

    /**
     * Function code 00 00. id is encoded as a 3-byte big-endian value at offsets 8 to 10, so id 5
     * becomes 00 00 05 and id 300 (0x12C) becomes 00 01 2C. The low 8 bits of border go at offset
     * 11.
     */
    public static byte[] getPrintReadyRequestPacket(int id, int border) // border true will be one or false to be 0x00
    {

        byte[] dataLength = new byte[3];
        int count;

        // A zero or negative id skips the conversion and sends 00 00 00. toBinary would give all
        // zeros for those values anyway.
        if (id > 0) {
            int bin1 = (id);
            int[] y = (toBinary(bin1));
            y = reverseArray(y);
            String binary = "";
            for (int u = 0; u < y.length; u++) {
                binary = binary + y[u];
            }
            Log.i("TAGG", "binary" + binary);
            String arr[] = convertToarray(binary);
            for (count = 0; count < arr.length; count++) {
                dataLength[count] = (byte) (Integer.parseInt(arr[count], 2));
            }

        } else {
            dataLength[0] = 0;
            dataLength[1] = 0;
            dataLength[2] = 0;
        }
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // ESC Byte
        queryData[1] = 0x2A; // *
        queryData[2] = 0x43; // C
        queryData[3] = 0x41;// A
        queryData[4] = 0x00; // Header Length HB
        queryData[5] = 0x00; // Header Length LB
        queryData[6] = 0x00; // Function Code FB
        queryData[7] = 0x00; // Function Code LB
        queryData[8] = dataLength[0];
        queryData[9] = dataLength[1];
        queryData[10] = dataLength[2];
        queryData[11] = (byte) border; // border HB

        // Offsets 12 to 15 are marked RFU and set to zero explicitly, though new arrays are
        // already zero there. Bytes 16 to 33 are also left zero.
        queryData[12] = 0x00; // RFU
        queryData[13] = 0x00;
        queryData[14] = 0x00;
        queryData[15] = 0x00;

        return queryData;
    }

    /**
     * Fills a fixed 32-slot array with the bits of n by repeated division by 2, least significant
     * bit first. For example, 6 gives 0, 1, 1 followed by zeros. When n is zero or negative the
     * loop never runs and every slot is 0.
     */
    public static int[] toBinary(int n) {
        int[] binaryNum = new int[32];

        // counter for binary array
        int i = 0;
        while (n > 0) {
            binaryNum[i] = n % 2;
            n = n / 2;
            i++;
        }
        return binaryNum;
    }

    /**
     * Builds and returns a new array in reverse order and leaves the input as it was. For a
     * 32-element toBinary result, slot 0 of the output holds bit 31.
     */
    public static int[] reverseArray(int array[]) {
        int[] reverse = new int[array.length];

        int n = array.length;
        for (int i = 0; i < array.length; i++) {
            reverse[i] = array[n - 1 - i];

        }
        return reverse;

    }

    // Splits a 32-character binary string into its lower three bytes
    static String[] convertToarray(String str) {
        // The string must have at least 32 characters, or substring throws. Characters 0 to 7
        // (bits 31 to 24) are dropped, so only values below 2^24 survive.
        String[] arr = new String[3];
        byte arrElement = 0;
        arr[arrElement++] = str.substring(8, 16);
        arr[arrElement++] = str.substring(16, 24);
        arr[arrElement++] = str.substring(24, 32);

        return arr;
    }

    /**
     * Maps a printer status code to a localized message: 0 to 15 each have their own string
     * resource, and any other value, including negatives, gets the generic printing_error text.
     * context must be non-null, because every branch calls getString on it.
     */
    public static String getPrintError(int firstByte, Context context) {
        String errorMsg = "";
        switch (firstByte) {
            case 1:
                errorMsg = context.getString(R.string.err_printer_busy);
                break;
            case 2:
                errorMsg = context.getString(R.string.err_paper_jam);
                break;
            case 3:
                errorMsg = context.getString(R.string.err_out_of_paper);
                break;
            case 4:
                errorMsg = context.getString(R.string.err_paper_mismatch);
                break;
            case 5:
                errorMsg = context.getString(R.string.err_data_error);
                break;
            case 6:
                errorMsg = context.getString(R.string.err_door_open);
                break;
            case 7:
                errorMsg = context.getString(R.string.err_system_err);
                break;
            case 8:
                errorMsg = context.getString(R.string.err_battery_low);
                break;
            case 9:
                errorMsg = context.getString(R.string.err_battery_fault);
                break;
            case 10:
                errorMsg = context.getString(R.string.err_high_temp);
                break;
            case 11:
                errorMsg = context.getString(R.string.err_low_temp);
                break;
            case 12:
                errorMsg = context.getString(R.string.err_cooling_mode);
                break;
            case 13:
                errorMsg = context.getString(R.string.err_transfer_cancel);
                break;
            case 14:
                errorMsg = context.getString(R.string.err_wromg_customer);
                break;
            case 15:
                errorMsg = context.getString(R.string.err_paper_feeding_failure);
                break;
            case 0:
                errorMsg = context.getString(R.string.err_img_processing_error);
                break;
            default:
                errorMsg = context.getString(R.string.printing_error);
                break;
        }

        return errorMsg;
    }

    /**
     * Masks each byte with 0xFF so negative bytes read as 128 to 255, then writes the high nibble
     * (v >>> 4) and the low nibble (v & 0x0F) as two uppercase digits. For example, (byte) 0xE8
     * becomes "E8". The output has no separators and is twice the input length. A null input
     * throws.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);

    }


    /**
     * Function code 05 00. The caller chooses the total length. data is copied from offset 8 and
     * trailByte from offset 10, so trailByte overwrites any data bytes past data's first two. Both
     * arrays must be non-null, because the first log line reads their lengths. queryLength must
     * cover 8 + data.length and 10 + trailByte.length.
     */
    public static byte[] getBulkTransferFWRequestPacket(int queryLength, byte[] data, byte[] trailByte) {
        Log.e(TAG, "getBulkTransferFWRequestPacket: totalBytes = " + queryLength + " payload = " + data.length + " startEndPayload = " + trailByte.length);

        byte[] queryData = new byte[queryLength];
        queryData[0] = (byte) 0x1B; // ESC Byte
        queryData[1] = (byte) 0x2A; // *
        queryData[2] = (byte) 0x43; // C
        queryData[3] = (byte) 0x41; // A
        queryData[4] = (byte) 0x00; // Total Length of Data
        queryData[5] = (byte) 0x00;
        queryData[6] = (byte) 0x05; // Function Code FB
        queryData[7] = (byte) 0x00; // Function Code LB
        if (data != null) {
            for (int index = 0; index < data.length; index++) {
                queryData[PAYLOAD_POSITION + index] = data[index];

            }
        }
        // This runs after the data loop, so trailByte wins wherever the two ranges overlap.
        // Swapping the order would let data overwrite trailByte instead.
        System.arraycopy(trailByte, 0, queryData, BULK_TRANSFER_HEADER_SIZE, trailByte.length);

        Log.e(TAG, "getBulkTransferFWRequestPacket: queryData length = " + queryData.length);

        return queryData;
    }

    /**
     * Function code 01 00 with a zero payload. getStartOfSendAckRequestPacket uses the same code
     * and differs only in 0x06 at offset 8.
     */
    public static byte[] getAccessoryInfoRequestPacket() {
        byte[] getAccessoryInfoRequest = new byte[TOTAL_BYTES];

        getAccessoryInfoRequest[0] = (byte) 0x1B; // ESC Byte
        getAccessoryInfoRequest[1] = (byte) 0x2A; // *
        getAccessoryInfoRequest[2] = (byte) 0x43; // C
        getAccessoryInfoRequest[3] = (byte) 0x41; // A
        getAccessoryInfoRequest[4] = (byte) 0x00; // Total Length of Data
        getAccessoryInfoRequest[5] = (byte) 0x00;
        getAccessoryInfoRequest[6] = (byte) 0x01; // Function Code FB
        getAccessoryInfoRequest[7] = (byte) 0x00; // Function Code LB
        return getAccessoryInfoRequest;
    }

    /**
     * Function code 01 01 with payload 06 00, the same code getUpdateAccessoryInfoRequestPacket
     * uses for caller-supplied bytes.
     */
    public static byte[] getEndOfReceivedAckRequestPacket() {
        byte[] endOfReceivedRequestPacket = new byte[TOTAL_BYTES];
        endOfReceivedRequestPacket[0] = (byte) 0x1B; // ESC Byte
        endOfReceivedRequestPacket[1] = (byte) 0x2A; // *
        endOfReceivedRequestPacket[2] = (byte) 0x43; // C
        endOfReceivedRequestPacket[3] = (byte) 0x41; // A
        endOfReceivedRequestPacket[4] = (byte) 0x00; // Total Length of Data
        endOfReceivedRequestPacket[5] = (byte) 0x00;
        endOfReceivedRequestPacket[6] = (byte) 0x01; // Function Code FB
        endOfReceivedRequestPacket[7] = (byte) 0x01; // Function Code LB
        endOfReceivedRequestPacket[8] = (byte) 0x06; // payload
        endOfReceivedRequestPacket[9] = (byte) 0x00; // payload

        return endOfReceivedRequestPacket;

    }

    /**
     * Function code 04 00, with the caller's status byte at offset 8 and zeros after it.
     */
    public static byte[] getErrorMessageAckPacket(byte ackStatus) {
        byte[] errorMessageAckPacket = new byte[TOTAL_BYTES];
        errorMessageAckPacket[0] = (byte) 0x1B; // ESC Byte
        errorMessageAckPacket[1] = (byte) 0x2A; // *
        errorMessageAckPacket[2] = (byte) 0x43; // C
        errorMessageAckPacket[3] = (byte) 0x41; // A
        errorMessageAckPacket[4] = (byte) 0x00; // Total Length of Data
        errorMessageAckPacket[5] = (byte) 0x00;
        errorMessageAckPacket[6] = (byte) 0x04; // Function Code FB
        errorMessageAckPacket[7] = (byte) 0x00; // Function Code LB

        errorMessageAckPacket[8] = ackStatus; // Value
        return errorMessageAckPacket;
    }

    /**
     * Function code 02 04 with no payload. It is in the same 02 family as enterFirmwareUpdatePage
     * (02 06).
     */
    public static byte[] getFirmwareTMDRequestPacket() {
        byte[] fwTMDPacket = new byte[TOTAL_BYTES];

        fwTMDPacket[0] = (byte) 0x1B; // ESC Byte
        fwTMDPacket[1] = (byte) 0x2A; // * byte
        fwTMDPacket[2] = (byte) 0x43; // C Byte
        fwTMDPacket[3] = (byte) 0x41; // A Byte
        fwTMDPacket[4] = (byte) 0x00; // Header Length HB
        fwTMDPacket[5] = (byte) 0x00; // Header Length LB
        fwTMDPacket[6] = (byte) 0x02; // Function Code FB
        fwTMDPacket[7] = (byte) 0x04; // Function Code LB
        return fwTMDPacket;
    }

    /**
     * Function code 0E 00 with no payload.
     */
    public static byte[] getGetBatteryLevelRequestPacket() {
        byte[] batteryLevelRequest = new byte[TOTAL_BYTES];

        batteryLevelRequest[0] = (byte) 0x1B; // ESC Byte
        batteryLevelRequest[1] = (byte) 0x2A;// *
        batteryLevelRequest[2] = (byte) 0x43; // C Byte
        batteryLevelRequest[3] = (byte) 0x41; // A Byte
        batteryLevelRequest[4] = (byte) 0x00; // Header Length HB
        batteryLevelRequest[5] = (byte) 0x00; // Header Length LB
        batteryLevelRequest[6] = (byte) 0x0E; // Function Code FB
        batteryLevelRequest[7] = (byte) 0x00; // Function Code LB
        return batteryLevelRequest;
    }

    /**
     * Function code 0C 00, the query in the border family whose upload packets use 0C 02 and 0C
     * 03.
     */
    public static byte[] getGetBorderRequestPacket() {
        byte[] getBorderRequestPacket = new byte[TOTAL_BYTES];
        getBorderRequestPacket[0] = (byte) 0x1B; // ESC Byte
        getBorderRequestPacket[1] = (byte) 0x2A; // * Byte
        getBorderRequestPacket[2] = (byte) 0x43; // C Byte
        getBorderRequestPacket[3] = (byte) 0x41; // A Byte
        getBorderRequestPacket[4] = (byte) 0x00; // Header Length HB
        getBorderRequestPacket[5] = (byte) 0x00; // Header Length LB
        getBorderRequestPacket[6] = (byte) 0x0c; // Function Code FB
        getBorderRequestPacket[7] = (byte) 0x00; // Function Code LB
        return getBorderRequestPacket;
    }

    /**
     * Function code 0D 00 with no payload.
     */
    public static byte[] getGetPageTypeRequestPacket() {
        byte[] getPageTypeRequestPacket = new byte[TOTAL_BYTES];
        getPageTypeRequestPacket[0] = (byte) 0x1B; // ESC Byte
        getPageTypeRequestPacket[1] = (byte) 0x2A; // * Byte
        getPageTypeRequestPacket[2] = (byte) 0x43; // C Byte
        getPageTypeRequestPacket[3] = (byte) 0x41; // A Byte
        getPageTypeRequestPacket[4] = (byte) 0x00; // Header Length HB
        getPageTypeRequestPacket[5] = (byte) 0x00; // Header Length LB
        getPageTypeRequestPacket[6] = (byte) 0x0d; // Function Code FB
        getPageTypeRequestPacket[7] = (byte) 0x00; // Function Code LB
        return getPageTypeRequestPacket;
    }

    /**
     * Here the function code is 00 04, with the nonzero byte in the low position at offset 7,
     * unlike most queries here, which set offset 6.
     */
    public static byte[] getGetPrintCountRequestPacket() {
        byte[] getPrintCountRequestPacket = new byte[TOTAL_BYTES];
        getPrintCountRequestPacket[0] = (byte) 0x1B; // ESC Byte
        getPrintCountRequestPacket[1] = (byte) 0x2A; // * Byte
        getPrintCountRequestPacket[2] = (byte) 0x43; // C Byte
        getPrintCountRequestPacket[3] = (byte) 0x41; // A Byte
        getPrintCountRequestPacket[4] = (byte) 0x00; // Header Length HB
        getPrintCountRequestPacket[5] = (byte) 0x00; // Header Length LB
        getPrintCountRequestPacket[6] = (byte) 0x00; // Function Code FB
        getPrintCountRequestPacket[7] = (byte) 0x04; // Function Code LB
        return getPrintCountRequestPacket;
    }

    /**
     * Function code 0A 00, the query in the sticker family whose upload packets use 0A 02 and 0A
     * 03.
     */
    public static byte[] getGetStickerRequestPacket() {
        byte[] getStickerRequestPacket = new byte[TOTAL_BYTES];
        getStickerRequestPacket[0] = (byte) 0x1B; // ESC Byte
        getStickerRequestPacket[1] = (byte) 0x2A; // * Byte
        getStickerRequestPacket[2] = (byte) 0x43; // C Byte
        getStickerRequestPacket[3] = (byte) 0x41; // A Byte
        getStickerRequestPacket[4] = (byte) 0x00; // Header Length HB
        getStickerRequestPacket[5] = (byte) 0x00; // Header Length LB
        getStickerRequestPacket[6] = (byte) 0x0a; // Function Code FB
        getStickerRequestPacket[7] = (byte) 0x00; // Function Code LB
        return getStickerRequestPacket;
    }

    /**
     * Function code 01 00 with 0x06 at offset 8. Only that byte sets it apart from
     * getAccessoryInfoRequestPacket.
     */
    public static byte[] getStartOfSendAckRequestPacket() {
        byte[] startOfSendAckRequestPacket = new byte[TOTAL_BYTES];
        startOfSendAckRequestPacket[0] = (byte) 0x1B; // ESC Byte
        startOfSendAckRequestPacket[1] = (byte) 0x2A; // * byte
        startOfSendAckRequestPacket[2] = (byte) 0x43; // C Byte
        startOfSendAckRequestPacket[3] = (byte) 0x41; // A Byte
        startOfSendAckRequestPacket[4] = (byte) 0x00; // Header Length HB
        startOfSendAckRequestPacket[5] = (byte) 0x00; // Header Length LB
        startOfSendAckRequestPacket[6] = (byte) 0x01; // Function Code FB
        startOfSendAckRequestPacket[7] = (byte) 0x00; // Function Code LB
        startOfSendAckRequestPacket[8] = (byte) 0x06; // payload

        return startOfSendAckRequestPacket;
    }

    /**
     * Function code 11 01 with no payload.
     */
    public static byte[] getUploadProcessCompleteRequestPacket() {
        byte[] uploadProcessCompleteRequestPacket = new byte[TOTAL_BYTES];
        uploadProcessCompleteRequestPacket[0] = (byte) 0x1B; // ESC Byte
        uploadProcessCompleteRequestPacket[1] = (byte) 0x2A; // * byte
        uploadProcessCompleteRequestPacket[2] = (byte) 0x43; // C Byte
        uploadProcessCompleteRequestPacket[3] = (byte) 0x41; // A Byte
        uploadProcessCompleteRequestPacket[4] = (byte) 0x00; // Header Length HB
        uploadProcessCompleteRequestPacket[5] = (byte) 0x00; // Header Length LB
        uploadProcessCompleteRequestPacket[6] = (byte) 0x11; // Function Code FB
        uploadProcessCompleteRequestPacket[7] = (byte) 0x01; // Function Code LB

        return uploadProcessCompleteRequestPacket;
    }

    /**
     * Function code 08 00 with no payload. Despite the send prefix, this only builds the array and
     * does not write it anywhere.
     */
    public static byte[] sendDeviceNameRequestPacket() {
        byte[] deviceNameRequestData = new byte[TOTAL_BYTES];
        deviceNameRequestData[0] = 0x1B; // ESC Byte
        deviceNameRequestData[1] = 0x2A; // *
        deviceNameRequestData[2] = 0x43; // C
        deviceNameRequestData[3] = 0x41; // A
        deviceNameRequestData[4] = 0x00; // Header Length HB
        deviceNameRequestData[5] = 0x00; // Header Length LB
        deviceNameRequestData[6] = 0x08; // Function Code 08 HB
        // ( request for // DeviceName packet //// )
        deviceNameRequestData[7] = 0x00; // Function Code LB
        return deviceNameRequestData;
    }
}
