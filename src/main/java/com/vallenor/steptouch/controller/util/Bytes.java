package com.vallenor.steptouch.controller.util;

import java.util.Arrays;

/**
 * Byte helpers for the printer's 34-byte frames.
 */
public class Bytes {

    /**
     * Every control frame, in both directions, is this long.
     */
    private static final int FRAME_LENGTH = 34;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex pairs joined by ':', e.g. a MAC address gives "AA:BB:CC:DD:EE:FF".
     */
    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    public static String toHex(byte[] bytes, int offset, int length) {
        StringBuilder hex = new StringBuilder();
        // An empty range gives "". The range must lie within the array, or this throws.
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) {
                hex.append(':');
            }
            // Masking turns the signed byte into 0..255, so the byte -1 gives "FF" rather than a
            // negative index.
            int value = bytes[i] & 0xFF;
            hex.append(HEX_DIGITS[value >>> 4]).append(HEX_DIGITS[value & 0x0F]);
        }
        return hex.toString();
    }

    /**
     * "0x" and upper-case hex digits, at least two and always an even number of them, e.g. 12
     * gives "0x0C" and 0x10203 gives "0x010203".
     */
    public static String toHex(int value) {
        // A negative value gives its eight-digit two's complement, e.g. -1 gives "0xFFFFFFFF".
        String digits = Integer.toHexString(value).toUpperCase();
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        return "0x" + digits;
    }

    /**
     * A copy of the frame a reply starts with. Readers index it by the frame's own offsets (group
     * at [6], sub-function at [7], data from [8]), so the header stays in.
     */
    public static byte[] getPayloadBytes(byte[] frame) {
        // A frame shorter than 34 bytes is copied whole, not padded. Anything after byte 34 is
        // dropped.
        return Arrays.copyOf(frame, Math.min(frame.length, FRAME_LENGTH));
    }

    /**
     * The value as one unsigned byte of a frame; a value outside 0..255 does not fit and gives
     * defaultValue instead.
     */
    public static byte toByte(int value, int defaultValue) {
        if (value < 0 || value > 0xFF) {
            // For example, toByte(300, 0) gives 0, while toByte(200, 0) gives (byte) -56, which is
            // 0xC8 in the frame.
            return (byte) defaultValue;
        }
        return (byte) value;
    }
}
