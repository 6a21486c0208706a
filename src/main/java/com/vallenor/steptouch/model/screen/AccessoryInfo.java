/*
 * Parses a device information payload into fields by fixed byte offsets and turns packed version
 * numbers into text. The constructor and getFwAndTmdVersion both write static fields, so the
 * printer, battery, power-off, version and payload-size values are shared by every instance and
 * hold whatever was parsed last. Error, prints, mode, exposure and MAC stay per instance.
 * getFwAndTmdVersion also passes the firmware figures to the CameraManager singleton.
 */
package com.vallenor.steptouch.model.screen;

import android.util.Log;

import com.vallenor.steptouch.controller.util.Bytes;

import java.nio.ByteBuffer;

public class AccessoryInfo {
    public static final int TEN_MINUTES_BYTE = 0x0C;
    public static final int FIVE_MINUTES_BYTE = 0x08;
    public static final int THREE_MINUTES_BYTE = 0x04;
    public static final int ALWAYS_ON_BYTE = 0;
    public static final int BATTERY_LOW_PERCENT = 10;
    public static final int FW_UPGRADE_BATTERY_LOW_PERCENT = 20;
    public static final String TEN_MINUTES = "0x0C";
    public static final String FIVE_MINUTES = "0x08";
    public static final String THREE_MINUTES = "0x04";
    public static final String ALWAYS_ON = "0x00";
    /**
     * Static, so each constructor call overwrites it for all instances; the byte numbers in these
     * notes count from 1, so Byte 6 is read from index 5.
     */
    public static int printerVersion;   /*Byte 6. Printer version, 8 bits.*/
    public int error;                   /*Byte 10. Error code, 8 bits*/
    public int totalPrints;             /*Byte 11. Total number of prints, 8 bits*/
    public int printMode;               /*Byte 12. The print mode, 8 bits*/
    public static int batteryStatus;    /*Byte 13. Battery Level, 8 bits*/
    public int autoExposure;            /*Byte 14. Auto Exposure, 8 bits*/
    public static int autoPowerOff;
    public byte[] macAddress;
    public static int fwVersion;
    public static int cnxVersion;
    public static int hardwareVersion;
    public static int maxPayloadSize;
    public static int tmdVersion;
    public static String firmwareVersion;

    /**
     * Uses absolute ByteBuffer.get(index), which leaves the buffer position alone, so the order of
     * reads does not matter; the payload needs at least 29 bytes because getShort(27) reads
     * indices 27 and 28, and a shorter array throws IndexOutOfBoundsException.
     */
    public AccessoryInfo(byte[] payload) {
        macAddress = new byte[6];
        Log.d("PAYLOAD AccessoryInfo"," " + Bytes.toHex(payload));
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        printerVersion = buffer.get(5);
        error = buffer.get(9);
        totalPrints = buffer.get(10);
        printMode = buffer.get(11);
        batteryStatus = buffer.get(12);
        autoExposure = buffer.get(13);
        autoPowerOff = buffer.get(14);
        macAddress[0] = buffer.get(15);
        macAddress[1] = buffer.get(16);
        macAddress[2] = buffer.get(17);
        macAddress[3] = buffer.get(18);
        macAddress[4] = buffer.get(19);
        macAddress[5] = buffer.get(20);

        byte[] version = new byte[3];
        version[0] = buffer.get(21);
        version[1] = buffer.get(22);
        version[2] = buffer.get(23);
        // Packs three bytes into one int, high byte first: bytes 1, 2, 3 give 0x010203, which
        // getFWVersionString splits back into "1.2.3".
        fwVersion = (version[0] << 16) | (version[1] << 8) | version[2];

        version[0] = buffer.get(24);
        version[1] = buffer.get(25);
        version[2] = buffer.get(26);
        hardwareVersion = (version[0] << 16) | (version[1] << 8) | version[2];
        // ByteBuffer defaults to big-endian, so index 27 is the high byte: 0x01 then 0x00 gives
        // 256.
        maxPayloadSize = buffer.getShort(27);
    }

    /**
     * Any payload that fails the check below leaves the previous error code in place.
     */
    public void setError(byte[] addinfo) {
        ByteBuffer buffer = ByteBuffer.wrap(addinfo);

        //  Check that data src is accessory information notify
        if (buffer.get(6) == 4) {
            error = buffer.get(8);
        }
    }

    /**
     * Error, power-off, MAC, versions and payload size print in hex; prints, mode, battery and
     * exposure print in decimal.
     */
    public String toString() {
        return "AccessoryInfo(" +
               "err=" + Bytes.toHex(error) +
               " prints=" + totalPrints +
               " mode=" + printMode +
               " batt=" + batteryStatus +
               " exp=" + autoExposure +
               " pwr=" + Bytes.toHex(autoPowerOff) +
               " mac=" + Bytes.toHex(macAddress) +
               " fw=" + Bytes.toHex(fwVersion) +
               " hw=" + Bytes.toHex(hardwareVersion) +
               " size=" + Bytes.toHex(maxPayloadSize) +
               ")";
    }

    public String getError() {
        return Bytes.toHex(error);
    }

    public int getTotalPrints() {
        return totalPrints;
    }

    public int getPrintMode() {
        return printMode;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public int getAutoExposure() {
        return autoExposure;
    }

    public String getAutoPowerOff() {
        return Bytes.toHex(autoPowerOff);
    }

    public String getMacAddress() {
        return Bytes.toHex(macAddress);
    }

    public String getMacAddressLastTwoByte() {

        // Converts MAC bytes 4 and 5 separately and joins them with a colon.
        return Bytes.toHex(new byte[]{macAddress[4]}) + ":" + Bytes.toHex(new byte[]{macAddress[5]});
    }

    public static String getFirmwareVersion() {
        return Bytes.toHex(fwVersion);
    }

    public static String getHardwareVersion() {
        return Bytes.toHex(hardwareVersion);
    }

    public String getMaxPayloadSize() {
        return Bytes.toHex(maxPayloadSize);
    }

    public static String getFWVersionString() {
        return String.valueOf((fwVersion & 0x00FF0000) >> 16) + "." + String.valueOf((fwVersion & 0x0000FF00) >> 8) + "." + String.valueOf((fwVersion & 0x000000FF));
    }

    public static String getCNXVersionString() {
        return String.valueOf((cnxVersion & 0x00FF0000) >> 16) + "." + String.valueOf((cnxVersion & 0x0000FF00) >> 8) + "." + String.valueOf((cnxVersion & 0x000000FF));
    }

    public static String getHWVersionString() {
        return String.valueOf((hardwareVersion & 0x00FF0000) >> 16) + "." + String.valueOf((hardwareVersion & 0x0000FF00) >> 8) + "." + String.valueOf((hardwareVersion & 0x000000FF));
    }

    public static String getTMDVersionString() {
        Log.e("TMD_Vrsion", "getTMDVersionString: " + (String.valueOf((hardwareVersion & 0x00FF0000) >> 16) + "." + String.valueOf((hardwareVersion & 0x0000FF00) >> 8) + "." + String.valueOf((hardwareVersion & 0x000000FF))));
        // A tmdVersion of 14 gives "0.0.14".
        return "0.0." + tmdVersion;
    }

    /**
     * Only logs unless the array holds at least 34 bytes. It sets fwVersion to the single byte at
     * index 8 and hardwareVersion to zero, so afterwards getFWVersionString reads e.g. "0.0.2".
     */
    public static void getFwAndTmdVersion(byte[] value) {

        if (value.length >= 34) {
            printerVersion = value[5];

            hardwareVersion = 0x0000;
            fwVersion = value[8];
            float a = fwVersion;
            float b = value[9] / 10f;
            float c = value[10] / 100f;
            // Adds index 9 as tenths and index 10 as hundredths, then floors to two decimals:
            // bytes 2, 5, 0 give "2.5".
            firmwareVersion = String.valueOf((Math.floor((a + b + c) * 100) / 100));

            // Combines two bytes as tens and units: 1 and 4 give 14; tmdVersion is built the same
            // way.
            cnxVersion = value[11] * 10;
            cnxVersion += value[12];

            tmdVersion = value[13] * 10;
            tmdVersion += value[14];

            Log.d("TAG", "setFirmwareTMDVersion: CNX Version:" + cnxVersion);
            CameraManager.getInstance().setFirmware(Float.parseFloat(firmwareVersion));
            // Joins the raw bytes at indices 8 to 10 with dots, e.g. "2.5.0" for the bytes above.
            CameraManager.getInstance().setFirmwareCopilotVersion(((int) value[8]) + "." + (int) value[9] + "." + (int) value[10]);


        } else Log.d("TAG", "setFirmwareTMDVersion: bytes null");
    }
}
