/*
 * Drives the app's print flow end to end under Robolectric with native graphics. Each test pairs a
 * StandInPrinter and starts the BluetoothConnController service, then builds each screen from the
 * intent the previous one started: cropping, preview, connection, printing. It then checks what
 * the printer received or what the screens show. Every activity goes through open, which records
 * it in screens so closeAllBut can later destroy all but one. The helpers expect pairPrinter
 * before preview, connect before print, and print before printed, and the @After step resets the
 * static connection flag that connect waits on.
 */
package com.vallenor.steptouch.view.activity;

import static com.vallenor.steptouch.view.activity.FindDeviceActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.Gallery;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.host.AppComponents;
import standin.host.PhotoLibrary;
import standin.printer.PrinterPairing;
import standin.printer.StandInPrinter;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by pairPrinter, so every test must call it before stopService destroys this controller.
     */
    private ServiceController<BluetoothConnController> service;
    /**
     * Every activity built through open, in the order built, so closeAllBut can find the ones
     * still alive.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startWebServer() throws Exception {
        // Runs once for the class, serving files from target/web; @BeforeClass requires a static
        // method.
        WebServer.startShared(new File("target/web"));
    }

    @After
    public void stopService() {
        service.destroy();
        // Cleared so the next test's connect cannot see the flag left from this test and return
        // before its own connection.
        Global.isDeviceConnectedChecked = false;
    }

    @Test
    public void printsOnePhotoInTwoCopiesWithAdjustedColours() throws Exception {
        StandInPrinter printer = pairPrinter("Step ZIP 0A1B2C");
        File photo = photo(1);
        // A single photo goes in PRINTIMAGE as a file, with its one-item gallery list in
        // SELECTED_IMAGE.
        Intent pick = new Intent(app, SelectPrintAreaActivity.class).putExtra("PRINTIMAGE", photo)
                .putExtra("SELECTED_IMAGE", galleries(photo));
        PrintPreviewActivity preview = preview(pick, 1);
        // One click raises the copy count from one to two, which getPrintCount checks below.
        preview.findViewById(R.id.textViewAddCopy).performClick();

        preview.findViewById(R.id.adjustColorButton).performClick();
        // Taken as a started-for-result intent so receiveResult can hand the answer back to the
        // preview's matching request.
        Intent adjusting = shadowOf(preview).getNextStartedActivityForResult().intent;
        AdjustColorsActivity adjust = Robolectric.buildActivity(AdjustColorsActivity.class, adjusting).setup().get();
        ((SeekBar) adjust.findViewById(R.id.cyanAndRedSeekbar)).setProgress(64);
        adjust.findViewById(R.id.saveColorFilterButton).performClick();
        // The result crosses from one activity to the other as a parcel.
        Parcel parcel = Parcel.obtain();
        shadowOf(adjust).getResultIntent().writeToParcel(parcel, 0);
        // Reading from position 0 gives a fresh intent, so the preview receives only what survives
        // serialisation.
        parcel.setDataPosition(0);
        shadowOf(preview).receiveResult(adjusting, shadowOf(adjust).getResultCode(), Intent.CREATOR.createFromParcel(parcel));

        preview.findViewById(R.id.button_next).performClick();
        // The first Next opens the device search screen; connect then links the printer directly
        // instead of driving that screen.
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        connect(preview, printer);
        PrintAlertDiaogActivity waiting = print(preview);

        // The Step ZIP prints at 980 × 640; its centre, (490, 320), is compared below with pixel
        // (320, 240) of the photo.
        Bitmap printed = printed(printer, 1, 980, 640).get(0);
        // One image was received yet two prints are counted, matching the copy added above.
        assertEquals(2, printer.getPrintCount());
        // When printing ends the loader screen returns to the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        int original = BitmapFactory.decodeFile(photo.getPath()).getPixel(320, 240);
        assertTrue(Color.red(printed.getPixel(490, 320)) < Color.red(original) - 40);
    }

    @Test
    public void redrawingTheAdjustedColoursStartsFromThePhotoEachTime() throws Exception {
        pairPrinter("Step ZIP 0A1B2C");
        PrintPreviewActivity preview = preview(new Intent(app, SelectPrintAreaActivity.class)
                .putExtra("PRINTIMAGE", photo(1)).putExtra("SELECTED_IMAGE", galleries(photo(1))), 1);
        preview.findViewById(R.id.adjustColorButton).performClick();
        AdjustColorsActivity adjust = open(AdjustColorsActivity.class, shadowOf(preview).getNextStartedActivityForResult().intent).get();
        ((SeekBar) adjust.findViewById(R.id.darkAndLightSeekbar)).setProgress(64);
        SeekBar red = adjust.findViewById(R.id.cyanAndRedSeekbar);
        red.setProgress(64);
        ImageView shown = adjust.findViewById(R.id.colorFilterImageView);
        int once = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 100);
        red.setProgress(65);
        red.setProgress(64);
        assertEquals(once, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 100));
    }

    @Test
    public void printsThreePhotosInTwoCopiesEachOnTheCameraPrinter() throws Exception {
        // The name selects the camera printer, which prints at 1280 × 816 and sets
        // Global.StepTouchType to "Snap Touch" once connected.
        StandInPrinter printer = pairPrinter("Snap Cam 0A1B2C");
        PrintPreviewActivity preview = preview(multiSelect(photo(1), photo(2), photo(3)), 3);
        preview.findViewById(R.id.checkbox).performClick();
        // With the checkbox ticked the added copy applies to each photo: 3 photos × 2 copies = 6
        // prints.
        preview.findViewById(R.id.textViewAddCopy).performClick();
        connect(preview, printer);
        assertEquals("Snap Touch", Global.StepTouchType);
        print(preview);

        printed(printer, 3, 1280, 816);
        assertEquals(6, printer.getPrintCount());
    }

    @Test
    public void theHomesPrintingRowOpensThePrintStatusOfTheQueue() throws Exception {
        StandInPrinter printer = pairPrinter("Step ZIP 0A1B2C");
        // A 3000 print time keeps the job running while the status screen is inspected; it is set
        // back to 0 before the last print.
        printer.setPrintTime(3000);
        SharePreference.putBoolean(app, "KEY_FIRST_TIME", true);
        AppComponents.start(app);
        PrintPreviewActivity preview = preview(multiSelect(photo(1), photo(2)), 2);
        preview.findViewById(R.id.checkbox).performClick();
        preview.findViewById(R.id.textViewAddCopy).performClick();
        connect(preview, printer);
        PrintAlertDiaogActivity waiting = print(preview);
        // The loader starts the home screen only after a delay, so this polls for it.
        waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = open(MainActivity.class, shadowOf(waiting).getNextStartedActivity());
        closeAllBut(home); // the home is started with CLEAR_TOP

        View printing = home.get().findViewById(R.id.llProgressBar);
        waitFor(() -> printing.getVisibility() == View.VISIBLE);
        printing.performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PrintProgressStatusActivity.class.getName(), opened.getComponent().getClassName());
        // Paused as the status screen comes to the front, and resumed only after that screen
        // finishes.
        home.pause();
        ActivityController<PrintProgressStatusActivity> status = open(PrintProgressStatusActivity.class, opened);
        // While the first photo prints, both queued prints show with their photos, and the count of copies.
        RecyclerView queue = status.get().findViewById(R.id.recyclerViewProgressStatus);
        waitFor(() -> queue.getChildCount() == 2 && shows(queue.getChildAt(0), photo(1)) && shows(queue.getChildAt(1), photo(2)));
        TextView progress = status.get().findViewById(R.id.tvPrintStatus);
        // The pattern accepts 1/2 or 2/2, since the second copy may already be underway when the
        // text is read.
        assertTrue(progress.getText().toString().matches(app.getString(R.string.msg_num_print_progress) + " [12]/2"));
        // The queued photo stays listed until the first photo's last copy is done, and can be cancelled then.
        waitFor(() -> progress.getText().toString().endsWith(" 2/2"));
        // At 2/2 the second photo is still listed, so it can still be cancelled.
        assertEquals(2, queue.getAdapter().getItemCount());
        waitFor(() -> queue.getChildCount() == 2);
        queue.getChildAt(1).findViewById(R.id.tvCancelPrint).performClick();
        waitFor(() -> queue.getChildCount() == 1);
        status.get().onBackPressed();
        // Back finishes only the status screen; the home screen below stays alive.
        assertTrue(status.get().isFinishing());
        assertFalse(home.get().isFinishing());
        closeAllBut(home);
        home.resume();

        // The job ends with the first photo's two copies, and the printer takes the next print.
        TextView banner = home.get().findViewById(R.id.textview_print_progress);
        waitFor(() -> banner.getText().toString().equals(app.getString(R.string.printing_completed)));
        // Only the first photo reached the printer, in two copies; the cancelled photo was never
        // sent.
        printed(printer, 1, 980, 640);
        assertEquals(2, printer.getPrintCount());
        printer.setPrintTime(0);
        // A new single print after the job ends must still be taken: the count goes from 2 to 3.
        print(preview(new Intent(app, SelectPrintAreaActivity.class).putExtra("PRINTIMAGE", photo(2))
                .putExtra("SELECTED_IMAGE", galleries(photo(2))), 1));
        waitFor(() -> printer.getPrintCount() == 3);
    }

    @Test
    public void cancellingOneOfTwoQueuedPrintsOfTheSamePhotoCancelsOnlyThatOne() throws Exception {
        pairPrinter("Step ZIP 0A1B2C");
        // The status screen is opened on its own and its queue is filled by hand through the
        // controller's static methods.
        PrintProgressStatusActivity status = open(PrintProgressStatusActivity.class, new Intent(app, PrintProgressStatusActivity.class)).get();
        // Both counts start at 3 to match the three operations added below.
        BluetoothConnController.setIndividualAndTotalPrintCount(3, 3);
        // Photo 2 is queued twice with the same path, so cancelling must tell the two rows apart.
        for (File photo : new File[]{photo(1), photo(2), photo(2)}) {
            BluetoothConnController.addOperation(510, 601, "3,1," + photo.getName() + ",false,," + photo.getPath());
        }
        // The printer reports the first print's progress.
        status.onMessageReceived(410, new byte[]{1});
        RecyclerView queue = status.findViewById(R.id.recyclerViewProgressStatus);
        waitFor(() -> queue.getChildCount() == 3);
        // Cancels the last row, one of the two prints of photo 2.
        queue.getChildAt(2).findViewById(R.id.tvCancelPrint).performClick();

        assertEquals(2, queue.getAdapter().getItemCount());
        assertEquals(2, BluetoothConnController.printOperationCount);
        assertEquals(2, BluetoothConnController.OperationQueue.size());
        // The adapter, the print count, the queue and the total each drop by exactly one, from 3
        // to 2.
        assertEquals(2, BluetoothConnController.totalCountOfPrints);
    }

    @Test
    public void aPrinterErrorShowsItsMessage() throws Exception {
        StandInPrinter printer = pairPrinter("Step ZIP 0A1B2C");
        // The error set here must surface as the out-of-paper text in the latest dialog, with
        // nothing printed.
        printer.setError(3);
        PrintPreviewActivity preview = preview(new Intent(app, SelectPrintAreaActivity.class)
                .putExtra("PRINTIMAGE", photo(1)).putExtra("SELECTED_IMAGE", galleries(photo(1))), 1);
        connect(preview, printer);
        print(preview);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg);
        assertEquals(app.getString(R.string.err_out_of_paper), message.getText().toString());
        assertEquals(0, printer.getPrintCount());
    }

    /** Whether a row of the print status shows the photo: its colour at the centre. */
    private static boolean shows(View row, File photo) {
        // Returns false until the row's image has loaded as a bitmap, so waitFor keeps polling
        // instead of failing on a cast.
        Drawable image = ((ImageView) row.findViewById(R.id.imgViewPrint)).getDrawable();
        if (!(image instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) image).getBitmap();
        // The photo is decoded afresh on each call and its pixel (320, 240) is compared with the
        // centre of the shown image.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == BitmapFactory.decodeFile(photo.getPath()).getPixel(320, 240);
    }

    private StandInPrinter pairPrinter(String name) throws Exception {
        PhotoLibrary.register(app);
        StandInPrinter printer = new StandInPrinter(name, "00:1B:2C:3D:4E:5F");
        PrinterPairing.pair(printer);
        // Starts the service with flags 0 and start id 1, and keeps it for stopService.
        service = Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        return printer;
    }

    private static File photo(int number) {
        // Builds names from one digit: photo(3) gives IMG_0003.jpg, but photo(10) would give
        // IMG_00010.jpg.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_000" + number + ".jpg");
    }

    /** The photos picked together in the Camera album, to be cropped for printing. */
    private Intent multiSelect(File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) {
            paths.add(photo.getPath());
        }
        // The isFromMultiSelect extra holds its own key as its value.
        return new Intent(app, SelectPrintAreaActivity.class).putExtra("IMAGESLISTTOCROP", paths)
                .putExtra("SELECTED_IMAGE", galleries(photos)).putExtra("SELECTED_BUCKET_NAME", "Camera")
                .putExtra("isFromMultiSelect", "isFromMultiSelect");
    }

    private static ArrayList<Gallery> galleries(File... photos) {
        ArrayList<Gallery> galleries = new ArrayList<>();
        for (File photo : photos) {
            Gallery gallery = new Gallery();
            gallery.setFilePath(photo.getPath());
            // The gallery id is the file name, for example IMG_0001.jpg.
            gallery.setImg_id(photo.getName());
            galleries.add(gallery);
        }
        return galleries;
    }

    /** Crops each photo as it is shown, then opens the preview the last Next starts. */
    private PrintPreviewActivity preview(Intent pick, int photos) throws Exception {
        SelectPrintAreaActivity area = open(SelectPrintAreaActivity.class, pick).get();
        GestureImageView image = area.findViewById(R.id.cropping_image);
        // A one-element array, because the lambda needs an effectively final variable; it holds
        // the last drawable seen, so each wait needs the next photo to appear.
        Object[] cropped = {null};
        for (int i = 0; i < photos; i++) {
            waitFor(() -> image.getDrawable() != null && image.getDrawable() != cropped[0]);
            cropped[0] = image.getDrawable();
            area.findViewById(R.id.button_next).performClick();
        }
        // Only the last Next starts the preview; the earlier ones move to the next photo.
        PrintPreviewActivity preview = open(PrintPreviewActivity.class, shadowOf(area).getNextStartedActivity()).get();
        // The pager's adapter is set asynchronously, so the preview is returned only once it
        // exists.
        waitFor(() -> ((ViewPager) preview.findViewById(R.id.viewpager_images)).getAdapter() != null);
        return preview;
    }

    private static void connect(BaseActivity activity, StandInPrinter printer) throws Exception {
        activity.connectDevice(printer.getAddress());
        // Waits both for the connection flag and for the controller to drain the operations queued
        // while connecting.
        waitFor(() -> Global.isDeviceConnectedChecked && BluetoothConnController.OperationQueue.isEmpty());
    }

    /** Print, and the loader screen the preview opens in its place. */
    private PrintAlertDiaogActivity print(PrintPreviewActivity preview) {
        preview.findViewById(R.id.button_next).performClick();
        // The preview's Next starts the loader screen, which is built and returned.
        return open(PrintAlertDiaogActivity.class, shadowOf(preview).getNextStartedActivity()).get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so its views can be clicked
        // at once.
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        screens.add(opened);
        return opened;
    }

    /** Destroys the other screens, as Android does when they are cleared or finish, so that they no longer hear the printer. */
    private void closeAllBut(ActivityController<? extends Activity> kept) {
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens already destroyed are skipped, and the kept one is left running.
            if (screen != kept && !screen.get().isDestroyed()) {
                screen.close();
            }
        }
    }

    /** Once printing has finished, the prints the printer received, each checked to be of the given size. */
    private static List<Bitmap> printed(StandInPrinter printer, int count, int width, int height) throws Exception {
        // Waits until the queue is empty and the controller reports completion, so every print has
        // arrived.
        waitFor(() -> BluetoothConnController.OperationQueue.isEmpty() && BluetoothConnController.isPrintingCompleted);
        List<Bitmap> printed = new ArrayList<>();
        for (byte[] jpeg : printer.getPrints()) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(width, bitmap.getWidth());
            assertEquals(height, bitmap.getHeight());
            printed.add(bitmap);
        }
        // Counts received images, not copies: two copies of one photo give 1 here.
        assertEquals(count, printed.size());
        return printed;
    }
}
