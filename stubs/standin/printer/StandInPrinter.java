/*
 * Stand-in for the Bluetooth printer the app connects to, of either kind: the camera-printer or the pocket
 * printer. The kind follows from the Bluetooth name the way the app's AppUtil.getStepTouchType tells them
 * apart (see isCameraKind).
 *
 * It speaks the frames as the app's BluetoothConn and BluetoothConnController write and read them: 34 bytes,
 * "ESC * C A", [5] printer version (replies), [6] function, [7] sub-function, payload from [8]; multi-byte
 * numbers big-endian. It is given the two ends of the app's RFCOMM socket: the stream of what the app wrote
 * and the stream the app reads. It answers from the state it holds and keeps what it is sent:
 *
 *   0E 00 battery          -> 0F 00 [8] level 0..3 (5/20/60/100 %)
 *   00 04 print count      -> 00 04 [8..10] count
 *   0D 00 paper type       -> 0D 00 [8] type
 *   10 00 auto power off   -> 10 00 [8] 0..2 (3/5/10 min; FF when always on)
 *   01 00 accessory info   -> 01 02 [8] status (error or 0) [9] error [10] prints [11] print mode
 *                             [12] battery % [13] auto exposure [14] auto power off 00/04/08/0C [15..20] MAC
 *                             [21..23] firmware [24..26] hardware [27..28] max payload
 *   01 01 [8..10]          -> keeps auto exposure, auto power off code, print mode; no reply
 *   02 04 versions         -> 02 05 [8..10] firmware digits [11..12] cnx [13..14] tmd
 *   0A 00 / 0C 00          -> 0A 01 / 0C 01 [8..12] the five sticker / border ids
 *   08 00 + 3 length bytes -> 01 00 07 00, then takes the phone's name, 01 01 07
 *   00 00 print ready [8..10] length [11] copies
 *                          -> with an error set: 04 00 [8] error, nothing printed. Otherwise the camera-printer
 *                             answers 01 00 00 00, the pocket printer 04 00 00; it takes the JPEG (the camera-
 *                             printer then sends 01 01 00), and per copy n: 00 02 [8] n, 05 00 [8] 1, 2, 3, 00 03 00;
 *                             a copy takes the print time set with setPrintTime, spread over its three steps
 *   0A 02 [8] old [9] new  -> 01 00 03 00; each 0A 03 [8] id [9] image 0..3 [10..12] length -> 01 00 08 00, takes
 *                             the image, 01 01 08; after image 3 the new sticker id replaces the old one
 *   0C 02 / 0C 03          -> the same for a border (01 00 05 00, 01 00 09 00, 01 01 09; two images)
 *   02 06 [8] type         -> 01 00 0B 00 (camera-printer firmware update); each 02 k [8..11] size (k 0 firmware,
 *                             1 cnx, 2 tmd) -> 01 00 a 00, takes the file, 01 01 a, where a is 02, 01 or 0C
 *   03 00 [8..10] size     -> 02 00 [8] 02 [10..11] max payload (pocket printer firmware); takes the 05 00 frames
 *                             ([8..9] chunk length, chunk from [10]) up to size, then 03 02 00 and 03 02 01
 *
 * A firmware file it takes installs the version set for its kind with setUpdateVersion, if any.
 */
package standin.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInPrinter {
    public static final int NO_ERROR = -1;
    private static final byte[] FRAME_START = {0x1B, 0x2A, 0x43, 0x41};
    private static final int FRAME_LENGTH = 34;
    private static final int HEADER_LENGTH = 8;

    private final String name;
    private final String address;
    private final boolean cameraKind;

    private volatile int printerVersion = 0x00;
    private volatile int batteryPercent = 100;
    private volatile int printCount = 0;
    private volatile int paperType = 0;
    private volatile int autoPowerOff = 0x08;
    private volatile int autoExposure = 0;
    private volatile int printMode = 1;
    private volatile int error = NO_ERROR;
    private volatile long printMillis = 0;
    private volatile int maxPayload = 0x0214;
    private final byte[] firmware = {1, 0, 0};
    private final byte[] cnx = {1, 0};
    private final byte[] tmd = {1, 0};
    private final byte[] hardware = {1, 0, 0};
    private final byte[][] updateVersions = new byte[3][];
    private final int[] stickerIds = {1, 2, 3, 4, 5};
    private final int[] borderIds = {1, 2, 3, 4, 5};

    private final List<byte[]> prints = new ArrayList<>();
    private final Map<Integer, List<byte[]>> stickerImages = new HashMap<>();
    private final Map<Integer, List<byte[]>> borderImages = new HashMap<>();
    private final Map<Integer, byte[]> firmwareFiles = new HashMap<>();
    private volatile String phoneName = null;

    private InputStream fromApp;
    private OutputStream toApp;
    private volatile boolean on = false;
    private int[] replacing = null;
    private byte[] bulkFirmware = null;
    private int bulkReceived = 0;

    public StandInPrinter(String name, String address) {
        this.name = name;
        this.address = address;
        this.cameraKind = name.contains("Snap");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isCameraKind() {
        return cameraKind;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Turns the printer on, connected to the app: reads what the app writes from fromApp and replies on
     * toApp, on a thread of its own, until it is turned off or the app closes its end.
     */
    public synchronized void attach(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        on = true;
        Thread thread = new Thread(this::run, "StandInPrinter " + name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Turns the printer off: both streams close, so the app's read of the socket ends.
     */
    public synchronized void turnOff() {
        on = false;
        close();
    }

    public void setPrinterVersion(int version) {
        printerVersion = version;
    }

    public void setBattery(int percent) {
        batteryPercent = percent;
    }

    public void setPrintCount(int count) {
        printCount = count;
    }

    public void setPaperType(int type) {
        paperType = type;
    }

    /**
     * Code as in the accessory info: 0x00 always on, 0x04, 0x08 or 0x0C for 3, 5 or 10 minutes.
     */
    public void setAutoPowerOff(int code) {
        autoPowerOff = code;
    }

    /**
     * An error code as BluetoothConn.getPrintError reads it (3 out of paper, 6 cover open, ...): prints are
     * refused with it, and the accessory info reports it, until clearError.
     */
    public void setError(int code) {
        error = code;
    }

    public void clearError() {
        error = NO_ERROR;
    }

    /** How long each copy takes to print, as on a real printer; none unless set. */
    public void setPrintTime(long millis) {
        printMillis = millis;
    }

    /** The largest firmware frame the pocket printer takes, 0x0214 unless set. */
    public void setMaxPayload(int bytes) {
        maxPayload = bytes;
    }

    /**
     * kind 0 firmware (three digits), 1 cnx or 2 tmd (two digits each).
     */
    public synchronized void setVersion(int kind, int... digits) {
        System.arraycopy(toBytes(digits), 0, kind == 0 ? firmware : kind == 1 ? cnx : tmd, 0, digits.length);
    }

    /**
     * The version a firmware file of this kind installs when it is uploaded.
     */
    public synchronized void setUpdateVersion(int kind, int... digits) {
        updateVersions[kind] = toBytes(digits);
    }

    public synchronized void setStickerIds(int... ids) {
        System.arraycopy(ids, 0, stickerIds, 0, stickerIds.length);
    }

    public synchronized void setBorderIds(int... ids) {
        System.arraycopy(ids, 0, borderIds, 0, borderIds.length);
    }

    public synchronized int[] getStickerIds() {
        return stickerIds.clone();
    }

    public synchronized int[] getBorderIds() {
        return borderIds.clone();
    }

    public synchronized byte[] getVersion(int kind) {
        return (kind == 0 ? firmware : kind == 1 ? cnx : tmd).clone();
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getAutoPowerOff() {
        return autoPowerOff;
    }

    public int getAutoExposure() {
        return autoExposure;
    }

    public int getPrintMode() {
        return printMode;
    }

    public String getPhoneName() {
        return phoneName;
    }

    /**
     * The JPEG of every print job received, in order.
     */
    public synchronized List<byte[]> getPrints() {
        return new ArrayList<>(prints);
    }

    public synchronized List<byte[]> getStickerImages(int id) {
        return new ArrayList<>(stickerImages.getOrDefault(id, new ArrayList<>()));
    }

    public synchronized List<byte[]> getBorderImages(int id) {
        return new ArrayList<>(borderImages.getOrDefault(id, new ArrayList<>()));
    }

    /**
     * The last firmware file received of this kind (0 firmware, 1 cnx, 2 tmd), or null.
     */
    public synchronized byte[] getFirmware(int kind) {
        return firmwareFiles.get(kind);
    }

    private void run() {
        try {
            byte[] header;
            while ((header = readHeader()) != null && handle(header)) {
            }
        } catch (IOException e) {
            // turned off
        }
        on = false;
        close();
    }

    private synchronized void close() {
        try {
            toApp.close();
            fromApp.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Handles one frame; false when the app closed its end.
     */
    private boolean handle(byte[] header) throws IOException {
        int function = header[6], sub = header[7];
        if (function == 0x05) {
            byte[] length = readFully(2);
            byte[] chunk = length == null ? null : readFully(number(length, 0, 2));
            return chunk != null && bulkChunk(chunk);
        }
        byte[] rest = readFully(FRAME_LENGTH - HEADER_LENGTH);
        if (rest == null)
            return false;
        byte[] frame = Arrays.copyOf(header, FRAME_LENGTH);
        System.arraycopy(rest, 0, frame, HEADER_LENGTH, rest.length);
        switch (function) {
            case 0x00:
                if (sub == 0x00)
                    return print(number(frame, 8, 3), frame[11]);
                if (sub == 0x04)
                    reply(0x00, 0x04, printCount >> 16, printCount >> 8, printCount);
                return true;
            case 0x01:
                if (sub == 0x00 && frame[8] == 0x00) {
                    replyAccessoryInfo();
                } else if (sub == 0x01) {
                    autoExposure = frame[8];
                    autoPowerOff = frame[9];
                    printMode = frame[10];
                }
                return true;
            case 0x02:
                if (sub == 0x04)
                    reply(0x02, 0x05, firmware[0], firmware[1], firmware[2], cnx[0], cnx[1], tmd[0], tmd[1]);
                else if (sub == 0x06)
                    reply(0x01, 0x00, 0x0B, 0x00);
                else if (sub >= 0 && sub <= 2)
                    return firmwareFile(sub, number(frame, 8, 4));
                return true;
            case 0x03:
                bulkFirmware = new byte[number(frame, 8, 3)];
                bulkReceived = 0;
                reply(0x02, 0x00, 0x02, 0x00, maxPayload >> 8, maxPayload);
                return true;
            case 0x08:
                byte[] length = readFully(3);
                if (length == null)
                    return false;
                reply(0x01, 0x00, 0x07, 0x00);
                byte[] phone = readFully(number(length, 0, 3));
                if (phone == null)
                    return false;
                phoneName = new String(phone);
                reply(0x01, 0x01, 0x07);
                return true;
            case 0x0A:
            case 0x0C:
                return syncImage(function == 0x0A, sub, frame);
            case 0x0D:
                reply(0x0D, 0x00, paperType);
                return true;
            case 0x0E:
                reply(0x0F, 0x00, batteryPercent <= 5 ? 0 : batteryPercent <= 20 ? 1 : batteryPercent <= 60 ? 2 : 3);
                return true;
            case 0x10:
                reply(0x10, 0x00, autoPowerOff == 0x04 ? 0 : autoPowerOff == 0x08 ? 1 : autoPowerOff == 0x0C ? 2 : 0xFF);
                return true;
            default:
                // 04 00 (the app's ack of an error) and 11 01 (end of a photo upload, which this printer
                // never starts) need no answer.
                return true;
        }
    }

    private boolean print(int length, int copies) throws IOException {
        if (error != NO_ERROR) {
            reply(0x04, 0x00, error);
            return true;
        }
        if (cameraKind)
            reply(0x01, 0x00, 0x00, 0x00);
        else
            reply(0x04, 0x00, 0x00);
        byte[] jpeg = readFully(length);
        if (jpeg == null)
            return false;
        synchronized (this) {
            prints.add(jpeg);
        }
        if (cameraKind)
            reply(0x01, 0x01, 0x00);
        for (int copy = 1; copy <= copies; copy++) {
            reply(0x00, 0x02, copy);
            for (int step = 1; step <= 3; step++) {
                sleep(printMillis / 3);
                reply(0x05, 0x00, step);
            }
            printCount++;
            reply(0x00, 0x03, 0x00);
        }
        return true;
    }

    /**
     * 0A/0C 02 names the id to replace and the new one; each 0A/0C 03 then brings one image of the new id.
     */
    private boolean syncImage(boolean sticker, int sub, byte[] frame) throws IOException {
        if (sub == 0x00) {
            int[] ids = sticker ? getStickerIds() : getBorderIds();
            reply(sticker ? 0x0A : 0x0C, 0x01, ids[0], ids[1], ids[2], ids[3], ids[4]);
        } else if (sub == 0x02) {
            replacing = new int[]{frame[8] & 0xFF, frame[9] & 0xFF};
            reply(0x01, 0x00, sticker ? 0x03 : 0x05, 0x00);
        } else if (sub == 0x03) {
            int id = frame[8] & 0xFF, image = frame[9];
            reply(0x01, 0x00, sticker ? 0x08 : 0x09, 0x00);
            byte[] data = readFully(number(frame, 10, 3));
            if (data == null)
                return false;
            synchronized (this) {
                (sticker ? stickerImages : borderImages).computeIfAbsent(id, k -> new ArrayList<>()).add(data);
                int[] ids = sticker ? stickerIds : borderIds;
                if (image == (sticker ? 3 : 1) && replacing != null) {
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i] == replacing[0]) {
                            ids[i] = replacing[1];
                            break;
                        }
                    }
                    replacing = null;
                }
            }
            reply(0x01, 0x01, sticker ? 0x08 : 0x09);
        }
        return true;
    }

    private boolean firmwareFile(int kind, int size) throws IOException {
        int ack = kind == 0 ? 0x02 : kind == 1 ? 0x01 : 0x0C;
        reply(0x01, 0x00, ack, 0x00);
        byte[] file = readFully(size);
        if (file == null)
            return false;
        install(kind, file);
        reply(0x01, 0x01, ack);
        return true;
    }

    private boolean bulkChunk(byte[] chunk) throws IOException {
        if (bulkFirmware == null)
            return true;
        int count = Math.min(chunk.length, bulkFirmware.length - bulkReceived);
        System.arraycopy(chunk, 0, bulkFirmware, bulkReceived, count);
        bulkReceived += count;
        if (bulkReceived == bulkFirmware.length) {
            install(0, bulkFirmware);
            bulkFirmware = null;
            reply(0x03, 0x02, 0x00);
            reply(0x03, 0x02, 0x01);
        }
        return true;
    }

    private synchronized void install(int kind, byte[] file) {
        firmwareFiles.put(kind, file);
        if (updateVersions[kind] != null) {
            byte[] version = kind == 0 ? firmware : kind == 1 ? cnx : tmd;
            System.arraycopy(updateVersions[kind], 0, version, 0, version.length);
        }
    }

    private void replyAccessoryInfo() throws IOException {
        int status = error == NO_ERROR ? 0 : error;
        int[] payload = new int[21];
        payload[0] = status;
        payload[1] = status;
        payload[2] = printCount;
        payload[3] = printMode;
        payload[4] = batteryPercent;
        payload[5] = autoExposure;
        payload[6] = autoPowerOff;
        String[] mac = address.split(":");
        for (int i = 0; i < 6; i++)
            payload[7 + i] = Integer.parseInt(mac[i], 16);
        for (int i = 0; i < 3; i++) {
            payload[13 + i] = firmware[i];
            payload[16 + i] = hardware[i];
        }
        payload[19] = maxPayload >> 8;
        payload[20] = maxPayload;
        reply(0x01, 0x02, payload);
    }

    private void reply(int function, int sub, int... payload) throws IOException {
        byte[] frame = new byte[FRAME_LENGTH];
        System.arraycopy(FRAME_START, 0, frame, 0, FRAME_START.length);
        frame[5] = (byte) printerVersion;
        frame[6] = (byte) function;
        frame[7] = (byte) sub;
        for (int i = 0; i < payload.length; i++)
            frame[HEADER_LENGTH + i] = (byte) payload[i];
        toApp.write(frame);
        toApp.flush();
    }

    /**
     * The next 8 bytes that start with "ESC * C A"; bytes before such a start are skipped. Null at the end.
     */
    private byte[] readHeader() throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        int have = 0;
        while (have < HEADER_LENGTH) {
            byte[] next = readFully(1);
            if (next == null)
                return null;
            header[have++] = next[0];
            while (have > 0 && !startsFrame(header, have)) {
                System.arraycopy(header, 1, header, 0, --have);
            }
        }
        return header;
    }

    private static boolean startsFrame(byte[] bytes, int length) {
        for (int i = 0; i < FRAME_START.length && i < length; i++) {
            if (bytes[i] != FRAME_START[i])
                return false;
        }
        return true;
    }

    /**
     * Exactly count bytes of what the app wrote, or null when the app closed its end first.
     */
    private byte[] readFully(int count) throws IOException {
        byte[] bytes = new byte[count];
        int have = 0;
        while (have < count) {
            int read;
            try {
                read = fromApp.read(bytes, have, count - have);
            } catch (IOException e) {
                // A piped stream reports a writer thread that has ended ("Write end dead", "Pipe broken"),
                // though the app writes again later from another thread; only a printer turned off stops.
                if (!on)
                    throw e;
                pause();
                continue;
            }
            if (read < 0)
                return null;
            have += read;
        }
        return bytes;
    }

    private static void pause() {
        sleep(20);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int number(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++)
            value = value << 8 | (bytes[offset + i] & 0xFF);
        return value;
    }

    private static byte[] toBytes(int[] digits) {
        byte[] bytes = new byte[digits.length];
        for (int i = 0; i < digits.length; i++)
            bytes[i] = (byte) digits[i];
        return bytes;
    }
}
