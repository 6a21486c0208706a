/*
 * Turns three flags, which say which firmware parts are present, into a numeric update type and a
 * send list held in static fields. Each call to getFirmwareUpdateType writes numFirmware, all
 * three slots of intArrayFirmwareToSend and Global.firmwareUpdateType, so every reader sees the
 * result of the last call.
 */
package com.vallenor.steptouch.controller.util;

public class FwType {

    /**
     * Number of valid leading entries in intArrayFirmwareToSend; it stays -1 until the first call.
     */
    public static int numFirmware = -1;
    // firmware indices to send: 0 = ASIC, 1 = KXA, 2 = BT, -1 = none
    public static int[] intArrayFirmwareToSend = {-1, -1, -1};

    /**
     * The eight if blocks test disjoint combinations that together cover all eight cases, so
     * exactly one of them runs. Example: asic and bt present with kxa absent gives type 4,
     * numFirmware 2 and {0, 2, -1}. The parameters are boxed Boolean, so passing null throws
     * NullPointerException on unboxing.
     */
    public static int getFirmwareUpdateType(Boolean asicPresent, Boolean kxaPresent, Boolean btPresent) {

        int fwType = -1;

        if ((asicPresent) && (!kxaPresent && !btPresent)) {
            fwType = 0;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        if ((kxaPresent) && (!asicPresent && !btPresent)) {
            fwType = 1;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        if ((btPresent) && (!asicPresent && !kxaPresent)) {
            fwType = 2;
            numFirmware = 1;
            intArrayFirmwareToSend[0] = 2;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }


        if ((asicPresent && kxaPresent) && !btPresent) {
            fwType = 3;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = -1;
        }


        if ((asicPresent && btPresent) && !kxaPresent) {
            fwType = 4;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;
        }

        if ((kxaPresent && btPresent) && !asicPresent) {
            fwType = 5;
            numFirmware = 2;
            intArrayFirmwareToSend[0] = 1;
            intArrayFirmwareToSend[1] = 2;
            intArrayFirmwareToSend[2] = -1;
        }

        if (asicPresent && (kxaPresent && btPresent)) {
            fwType = 6;
            numFirmware = 3;
            intArrayFirmwareToSend[0] = 0;
            intArrayFirmwareToSend[1] = 1;
            intArrayFirmwareToSend[2] = 2;
        }

        // With nothing present, the result is type -1, count 0 and every slot -1.
        if ((!asicPresent) && (!kxaPresent && !btPresent)) {
            fwType = -1;
            numFirmware = 0;
            intArrayFirmwareToSend[0] = -1;
            intArrayFirmwareToSend[1] = -1;
            intArrayFirmwareToSend[2] = -1;
        }

        Global.firmwareUpdateType = fwType;
        return fwType;
    }
}
