/*
 * Checks two things BaseActivity does under Robolectric. In the first, a print through
 * BluetoothConnController raises the printer's count on the shared WebServer, updates the award
 * rows read back through SQLiteHelper, and ends in a rating dialog whose Submit opens the store.
 * In the second, a lowest version in the manifest makes a connectivity broadcast show
 * VersionAlertDialog, whose OK opens the store and finishes the screen. Both tests build their
 * screen through start, which brings up AppComponents first. They wait on background work with
 * waitFor, which alternates real sleeps with draining the main looper.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.database.SQLiteHelper;
import com.vallenor.steptouch.controller.dialog.VersionAlertDialog;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.model.screen.AwardModel;
import com.vallenor.steptouch.model.screen.PrintPreview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.host.AppComponents;
import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Shared by both tests and started once for the class; the print test asks it for the count it
     * holds for each printer address.
     */
    private static WebServer server;

    /** A screen holding the print status banner, where BaseActivity shows the end of a print. */
    public static class PrintScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflating this layout gives the screen the print status views that BaseActivity
            // updates.
            setContentView(R.layout.layout_print_status);
        }
    }

    @BeforeClass
    public static void startWebServer() throws IOException {
        // Serves files from target/web for every test of this class.
        server = WebServer.startShared(new File("target/web"));
    }

    @Test
    public void aPrintSendsTheNewCountRaisesItsAwardAndAsksForARating() throws Exception {
        // The printer starts at nine prints, so a single print should bring its count on the
        // server to ten, which is the condition waited for below.
        StandInPrinter printer = new StandInPrinter("Step ZIP 0A1B2C", "00:1B:2C:3D:4E:5F");
        printer.setPrintCount(9);
        PrinterPairing.pair(printer);
        // The controller service is created and started before the screen, so it is running when
        // connectDevice is called.
        Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        PrintScreen screen = start(PrintScreen.class);
        screen.connectDevice(printer.getAddress());
        // Polls until BaseActivity reports the connection, for at most 1000 rounds.
        waitFor(BaseActivity::isPrinterConnected);

        PrintPreview photo = new PrintPreview();
        photo.setImagebitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        HashMap<String, ArrayList<PrintPreview>> photos = new HashMap<>();
        photos.put("photo", new ArrayList<>(Collections.singletonList(photo)));
        // One photo list, keyed by "photo", a name that also appears in the operation string
        // queued below; one print in total.
        BluetoothConnController.addPrintImageArrayList(photos);
        BluetoothConnController.setIndividualAndTotalPrintCount(1, 1);
        BluetoothConnController.addOperation(510, 601, "1,1,photo,false,,");
        // The queue broadcast follows the queued operation, and the wait below then expects its
        // print to reach the server.
        screen.sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
        // Worked number: the nine prints set on the printer plus the one queued print give the 10
        // compared here; putting Long.valueOf on the left lets a null count from the server read
        // as not yet.
        waitFor(() -> Long.valueOf(10).equals(server.getPrintCount(printer.getAddress())));

        ArrayList<AwardModel> awards = new SQLiteHelper(screen).getAllAwardsList();
        // get() throws if no award row has the total trophy's requirement id, so the test fails at
        // this line.
        AwardModel total = awards.stream().filter(award -> award.getRequirementId() == SQLiteHelper.trophy_total).findFirst().get();
        // The total award has reached at least its first tier.
        assertTrue(total.getCurrentCount() >= total.getTier1Count());
        // The printer's tenth print also grants the 11th-picture award.
        assertEquals(1, awards.stream().filter(award -> award.getRequirementId() == SQLiteHelper.trophy_11th_picture).findFirst().get().getCurrentCount());
        // The connection's toast is the only one: the award shows none.
        assertEquals("Connected to Step ZIP 0A1B2C", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // The printer's firmware check may show its popup before or after the rating prompt.
        AlertDialog rating = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog && "Submit".equals(((AlertDialog) dialog)
                        .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()))
                .findFirst().get();
        assertTrue(rating.isShowing());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Submit leads to the store page of the app's own package through a market URI.
        assertEquals("market://details?id=com.vallenor.steptouch", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void belowTheLowestAllowedVersionTheUpdateAlertOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for applicationInfo.metaData to be filled in.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        // Copies the metadata into a new Bundle, so the lowest version can be added without
        // changing the Bundle the package manager handed out.
        info.applicationInfo.metaData = new Bundle(info.applicationInfo.metaData);
        // Sets the lowest allowed version to "2.0"; the test expects the installed app to be below
        // it.
        info.applicationInfo.metaData.putString(ManifestConfigurationProvider.LOWEST_VERSION, "2.0");
        // Reinstalls the package so that later lookups by the app see the changed metadata.
        shadowOf(app.getPackageManager()).installPackage(info);
        SettingsOptionsActivity screen = start(SettingsOptionsActivity.class);

        // The screen answers a connectivity change with the version check; idling afterwards lets
        // the dialog fragment be added.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The alert is looked up by the tag "dialog"; if no alert was shown, the lookup returns
        // null and the next line fails.
        VersionAlertDialog alert = (VersionAlertDialog) screen.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(app.getString(R.string.version_string), ((TextView) alert.getView().findViewById(R.id.tv_description)).getText().toString());
        alert.getView().findViewById(R.id.textViewOk).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.vallenor.steptouch&hl=en", store.getDataString());
        // Besides opening the store, OK also closes the screen.
        assertTrue(screen.isFinishing());
    }

    /** Starts a screen, with the firmware service it binds to there as on the phone. */
    private static <T extends BaseActivity> T start(Class<T> screen) throws Exception {
        AppComponents.start(RuntimeEnvironment.getApplication());
        // setup() runs create, start, post-create and resume, and makes the window visible, so the
        // views can be clicked.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms sleep, about 10 s of real time, and stops as soon as
        // the condition holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // The sleep gives the controller's and the server's own threads time to run; idle then
            // runs what they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout ends in a failed assertion.
        assertTrue(condition.getAsBoolean());
    }
}
