package com.vallenor.steptouch.controller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BytesTest {

    /**
     * An accessory-info reply: header, printer version 0x11, group 01 02, auto-power-off 0x0C at
     * [14] and the MAC at [15..20].
     */
    private static byte[] accessoryInfoFrame() {
        byte[] frame = new byte[34];
        byte[] head = {0x1B, 0x2A, 0x43, 0x41, 0x00, 0x11, 0x01, 0x02};
        System.arraycopy(head, 0, frame, 0, head.length);
        frame[14] = 0x0C;
        byte[] mac = {(byte) 0xAA, (byte) 0xBB, 0x0C, 0x0D, (byte) 0xEE, (byte) 0xF0};
        System.arraycopy(mac, 0, frame, 15, mac.length);
        return frame;
    }

    @Test
    public void readsTheFieldsOfAReplyFrame() {
        byte[] frame = accessoryInfoFrame();
        byte[] payload = Bytes.getPayloadBytes(frame);

        assertArrayEquals(frame, payload);
        assertEquals(0x11, payload[5]);
        // DeviceInfoActivity picks the auto-power-off button by these exact strings.
        assertEquals("0x0C", Bytes.toHex(payload[14]));
        assertEquals("0x00", Bytes.toHex(payload[13]));
        // The MAC, with ':' removed, is compared with the Bluetooth address.
        assertEquals("AA:BB:0C:0D:EE:F0", Bytes.toHex(payload, 15, 6));
        assertEquals("1B:2A:43:41", Bytes.toHex(new byte[]{0x1B, 0x2A, 0x43, 0x41}));
    }

    @Test
    public void packsSettingsIntoFrameBytes() {
        // BaseActivity.setAccessoryInfo: auto-power-off codes go out unchanged.
        assertEquals((byte) 0x0C, Bytes.toByte(12, 8));
        assertEquals((byte) 0xFF, Bytes.toByte(255, 8));
        assertEquals((byte) 8, Bytes.toByte(256, 8));
        assertEquals((byte) 1, Bytes.toByte(-1, 1));
    }
}
