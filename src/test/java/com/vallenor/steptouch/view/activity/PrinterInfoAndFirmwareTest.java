/*
 * Covers the device info screen and the firmware update flows, using the ConnectedPrinter helpers:
 * connect, next, text, serve, start, downloadUntil and waitFor. Each test configures a
 * StandInPrinter, sometimes serves firmware files under a path, connects, and walks from screen to
 * screen with next. The install helper is the common update path: it checks that the screen offers
 * an update, starts the download activity for a result, waits for the install button, confirms the
 * dialog, waits for the download screen to finish and returns its result to the firmware screen.
 * The checks then compare the bytes the printer received in slots 0, 1 and 2 with the bytes
 * served.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.model.screen.AccessoryInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;

import standin.printer.StandInPrinter;

public class PrinterInfoAndFirmwareTest extends ConnectedPrinter {

    @Test
    public void deviceInfoShowsWhatThePrinterHoldsAndSendsItTheChosenAutoPowerOff() throws Exception {
        StandInPrinter printer = new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F");
        printer.setBattery(60);
        printer.setPrintCount(42);
        // connect returns the settings screen, and its device info row opens DeviceInfoActivity.
        connect(printer).findViewById(R.id.deviceInfoLineaLayout).performClick();

        DeviceInfoActivity info = next(DeviceInfoActivity.class);
        // The info fields are filled after the printer answers, so the test waits until the
        // battery text is no longer empty.
        waitFor(() -> !text(info, R.id.textViewBattery).isEmpty());
        // Battery 60 shows as "60%", the print count as 42, and the address 00:1B:2C:3D:4E:5F
        // shows only its last two parts, "4E:5F".
        assertEquals("60% 42 4E:5F", text(info, R.id.textViewBattery) + " " + text(info, R.id.textViewPhotoPrinted)
                + " " + text(info, R.id.textViewAddress));
        info.findViewById(R.id.radioButtonTenMin).performClick();
        // The chosen setting reaches the printer asynchronously, so the printer's value is polled
        // rather than read once.
        waitFor(() -> printer.getAutoPowerOff() == 0x0C);
    }

    @Test
    public void aForcedPocketPrinterUpdateIsAskedForThenDownloadedAndInstalled() throws Exception {
        byte[] firmware = bytes(3000);
        // serve takes a path and then alternating file names and contents.
        serve("print/1.0", "firmware_1.0.6.bin", firmware, "force_update", "firmware".getBytes());
        StandInPrinter printer = new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F");
        printer.setUpdateVersion(0, 1, 0, 6);
        printer.setMaxPayload(0x0200);
        connect(printer);

        // The forced-update screen is started by the app after connecting, not by a click, so the
        // application's started activities are polled. Peeking leaves the intent in place for next
        // to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(ForceFWUpdateActivity.class).findViewById(R.id.btn_upgrade_firmware).performClick();
        DeviceFirmwareInfoActivity screen = next(DeviceFirmwareInfoActivity.class);
        install(screen);
        assertArrayEquals(firmware, printer.getFirmware(0));
        // The accessory info is read again after the install, and the test waits for the version
        // string to become the served 1.0.6.
        screen.getAccessaryInfo();
        waitFor(() -> AccessoryInfo.getFWVersionString().equals("1.0.6"));
    }

    @Test
    public void aCameraPrinterGetsItsNewFirmwareCnxAndTmdFiles() throws Exception {
        byte[] firmware = bytes(9000), cnx = bytes(5000), tmd = bytes(4000);
        // A camera printer takes three files from the snap path, and each is expected to arrive in
        // its own firmware slot.
        serve("snap/1.0", "firmware_1.1.bin", firmware, "cnx_11.bin", cnx, "tmd_11.bin", tmd);
        StandInPrinter printer = new StandInPrinter("Snap Touch 0A1B2C", "00:1B:2C:3D:4E:60");
        SettingsActivity settings = connect(printer);
        // A background update check sets ISUPDATEAVAILABLE, and only after that does the device
        // row lead to an offered update.
        waitFor(() -> SharePreference.getBoolean(settings, "ISUPDATEAVAILABLE"));

        settings.findViewById(R.id.deviceLineaLayout).performClick();
        install(next(DeviceFirmwareInfoActivity.class));
        assertArrayEquals(firmware, printer.getFirmware(0));
        assertArrayEquals(cnx, printer.getFirmware(1));
        assertArrayEquals(tmd, printer.getFirmware(2));
    }

    @Test
    public void withNothingNewerOnTheServerTheFirmwareScreenSaysUpToDate() throws Exception {
        // The served files are named for firmware 1.0 and cnx and tmd 10, so the screen is
        // expected to offer no update.
        serve("snap/1.0", "firmware_1.0.bin", bytes(9), "cnx_10.bin", bytes(9), "tmd_10.bin", bytes(9));
        SettingsActivity settings = connect(new StandInPrinter("Snap Touch 0A1B2C", "00:1B:2C:3D:4E:60"));
        // NEW_TMD_VERSION is stored late in the background check, so it is what the test waits
        // for.
        waitFor(() -> "10".equals(SharePreference.getdata(settings, "NEW_TMD_VERSION")));
        Thread.sleep(200); // the check's last step, after it stores the versions

        settings.findViewById(R.id.deviceLineaLayout).performClick();
        DeviceFirmwareInfoActivity screen = next(DeviceFirmwareInfoActivity.class);
        assertEquals(screen.getString(R.string.firmware_up_to_date), text(screen, R.id.tvAboutUpdate));
        assertEquals(View.GONE, screen.findViewById(R.id.btnDownloadFW).getVisibility());
        // With files named 1.0, 10 and 10, the versions are expected to read v1.00, v10.00 and
        // v10.00.
        assertEquals("v1.00 v10.00 v10.00", text(screen, R.id.tvFirmwareVersion) + " " + text(screen, R.id.tvCNXVersion)
                + " " + text(screen, R.id.tvTMDVersion));
    }

    @Test
    public void withoutInternetTheFirmwareDownloadOffersARetryThatGoesOnOnceConnected() throws Exception {
        // Only the main firmware (1.1) is newer here, which is enough to offer a download.
        serve("snap/1.0", "firmware_1.1.bin", bytes(9000), "cnx_10.bin", bytes(9), "tmd_10.bin", bytes(9));
        SettingsActivity settings = connect(new StandInPrinter("Snap Touch 0A1B2C", "00:1B:2C:3D:4E:60"));
        waitFor(() -> SharePreference.getBoolean(settings, "ISUPDATEAVAILABLE"));
        settings.findViewById(R.id.deviceLineaLayout).performClick();
        DeviceFirmwareInfoActivity screen = next(DeviceFirmwareInfoActivity.class);
        screen.findViewById(R.id.btnDownloadFW).performClick();
        // The download screen is started for a result, so its request intent is kept and launched
        // by hand with start.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;

        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        // The current network info is kept so that it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Setting no active network makes the device look offline when the download screen starts,
        // which raises the retry dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DownloadFirmwareActivity download = start(DownloadFirmwareActivity.class, request);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(download.getString(R.string.please_connect_to_internet), shadowOf(retry).getMessage().toString());
        // The connection is restored before the retry is tapped, so the retry can go on to finish
        // the download.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View install = download.findViewById(R.id.btnInstallToCamera);
        downloadUntil(() -> install.getVisibility() == View.VISIBLE);
    }

    /** Downloads the files the screen offers (the last at 100 %) and installs them on the printer. */
    private static void install(DeviceFirmwareInfoActivity screen) throws Exception {
        // The screen must first show the about-update text, meaning an update is offered, or there
        // is nothing to download.
        assertEquals(screen.getString(R.string.about_update), text(screen, R.id.tvAboutUpdate));
        screen.findViewById(R.id.btnDownloadFW).performClick();
        // The request is kept because its intent is needed again to deliver the result back.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        DownloadFirmwareActivity download = start(DownloadFirmwareActivity.class, request.intent);
        View install = download.findViewById(R.id.btnInstallToCamera);
        downloadUntil(() -> install.getVisibility() == View.VISIBLE);
        // The install button appears only when the progress reads 100%.
        assertEquals("100%", text(download, R.id.tvProgressInPercent));

        install.performClick();
        // Installing asks for confirmation, and the positive button starts the transfer to the
        // printer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download screen finishing is the sign that the install is done and a result is set.
        waitFor(download::isFinishing);
        // Robolectric does not deliver results between activities, so the download's result code
        // and intent are passed to the firmware screen by hand.
        shadowOf(screen).receiveResult(request.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFWDownloadedText).getVisibility());
    }

    /**
     * Seeding Random with the length makes the content repeatable from run to run. Equal lengths
     * give equal arrays, as with the three 9-byte files in the up-to-date test.
     */
    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        new Random(length).nextBytes(bytes);
        return bytes;
    }
}
