/*
 * Drives the collage flow screen by screen. CollageLayoutActivity marks the layouts that fit the
 * number of chosen photos; tapping one opens PhotoboothGallaryActivity, Next opens
 * PhotoboothEditActivity for a result, and Save opens ImageDetailActivity with the written image.
 * Robolectric does not launch started activities, so each helper builds the next screen from the
 * intent the previous one started. It stores the screens in layouts and gallery and the editor's
 * intent in editIntent, for later helpers and assertions. Photos come from PhotoLibrary,
 * registered before each test, and are checked by comparing centre pixels within a small
 * tolerance.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.controller.receivers.FirmwareUpgradeBoundService;
import com.vallenor.steptouch.controller.util.Constants;
import com.vallenor.steptouch.model.screen.Gallery;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.PhotoLibrary;
import standin.web.WebServer;

/** The collage from the photos a user picked: layout, gallery, editor, save, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /** The Camera album newest first, as the gallery lists it after its four blank cells. */
    private static final String[] CAMERA = {"DCIM/Camera/IMG_0003.jpg", "DCIM/Camera/IMG_0002.jpg", "DCIM/Camera/IMG_0001.jpg"};
    /**
     * Four photos from two albums; with layout 5, slot i shows ALL[i], and marked uses the first
     * two, three or four of them.
     */
    private static final String[] ALL = {"Pictures/Pets/dog.jpg", "Pictures/Pets/cat.jpg", "Pictures/Holidays/mountains.jpg", "Pictures/Holidays/beach.jpg"};
    private Application app;
    private CollageLayoutActivity layouts;
    /**
     * Set by openGallery and used by next, the replace test and the back test.
     */
    private PhotoboothGallaryActivity gallery;
    /**
     * Kept so that the editor's result can be handed back to the gallery by hand.
     */
    private Intent editIntent;

    @BeforeClass
    public static void startWebServer() throws Exception {
        // The app's server setting must be in place before the JVM's first Application.
        WebServer.startShared(Files.createTempDirectory("web").toFile());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered for each test, before any screen queries photos.
        PhotoLibrary.register(app);
        // As the system does at start: the app's providers are created and its bound service answers.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The service's binder is given to the shadow application, so a bindService to this
        // component connects to it.
        FirmwareUpgradeBoundService service = Robolectric.setupService(FirmwareUpgradeBoundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmwareUpgradeBoundService.class), service.onBind(null));
    }

    @Test
    public void theLayoutsThatFitTheNumberOfPhotosAreMarked() {
        // Each call opens a new layout screen: with two photos all six layouts are marked, with
        // three only four of them, and with four only positions 2 and 5.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), marked(2));
        assertEquals(Arrays.asList(1, 2, 4, 5), marked(3));
        assertEquals(Arrays.asList(2, 5), marked(4));
    }

    @Test
    public void eachSlotShowsItsPhoto() throws Exception {
        // Layout position 5, filled with all four photos from the All Photos album.
        openGallery(ALL, "All Photos", 5);
        for (int i = 0; i < 4; i++) {
            // Slot i must show ALL[i] at its centre, so the slots keep the order in which the
            // photos were chosen.
            assertColour(photo(ALL[i]), centre(gallery.findViewById(slot(i))));
        }
        PhotoboothEditActivity editor = next();
        for (int i = 0; i < 4; i++) {
            // The editor receives the same photos in the same slots.
            assertColour(photo(ALL[i]), centre(editor.findViewById(slot(i))));
        }
    }

    @Test
    public void rotateFlipMirrorAndBorderChangeTheCollage() throws Exception {
        // The first two Camera photos, newest first, in layout 0.
        openGallery(Arrays.copyOf(CAMERA, 2), "Camera", 0);
        PhotoboothEditActivity editor = next();
        ImageView image = editor.findViewById(R.id.image1);
        // The size is taken before any tool runs, so the rotate can be checked as a swap of width
        // and height.
        int width = image.getDrawable().getIntrinsicWidth();
        int height = image.getDrawable().getIntrinsicHeight();
        // The image is tapped first so the tool buttons act on it.
        image.performClick();
        editor.findViewById(R.id.linearLayoutRotate).performClick();
        editor.findViewById(R.id.linearLayoutFlip).performClick();
        editor.findViewById(R.id.linearLayoutMirror).performClick();
        editor.findViewById(R.id.linearLayoutBorder).performClick();
        // Rotating, flipping and mirroring all keep the centre pixel, so the same photo still
        // shows there.
        assertColour(photo(CAMERA[0]), centre(image));
        // Width and height swap because rotate turned the picture a quarter; for example, a 300 x
        // 200 drawable becomes 200 x 300.
        assertEquals(height, image.getDrawable().getIntrinsicWidth());
        assertEquals(width, image.getDrawable().getIntrinsicHeight());
        // Flip and mirror show as half turns of the view about its axes, not as changes to the
        // drawable's size.
        assertEquals(180f, image.getRotation(), 0);
        assertEquals(180f, image.getRotationY(), 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageViewBorderOne).getVisibility());
    }

    @Test
    public void replacingAPhotoPutsTheNewOneInItsSlot() throws Exception {
        openGallery(Arrays.copyOf(CAMERA, 2), "Camera", 0);
        PhotoboothEditActivity editor = next();
        // Picks the second slot, which holds CAMERA[1], to be replaced.
        editor.findViewById(R.id.image2).performClick();
        editor.findViewById(R.id.linearLayoutReplace).performClick();
        // Replace closes the editor with a result instead of opening another screen.
        assertTrue(editor.isFinishing());
        // The editor's result code and data are delivered to the gallery by hand, as the system
        // would do on return.
        shadowOf(gallery).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        RecyclerView photos = gallery.findViewById(R.id.grid_gallary_photobooth);
        // Adapter position 6 is reached after the four blank cells; it is index 2 of the Camera
        // album, newest first, which is CAMERA[2].
        photos.findViewHolderForAdapterPosition(4 + 2).itemView.findViewById(R.id.ll_main_view).performClick();
        // Lets the picked photo load into the slot.
        settle();
        assertColour(photo(CAMERA[2]), centre(gallery.findViewById(R.id.image2)));
        // The next editor's list holds the new photo at index 1, the second slot's place.
        assertEquals(path(CAMERA[2]), next().getIntent().getStringArrayListExtra("imgList").get(1));
    }

    @Test
    public void savingWritesOneImageOfTheCollageAndOpensIt() throws Exception {
        Intent detail = save();
        // The extras tell the detail screen that it shows a collage and may finish the screens
        // behind it.
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("yes", detail.getStringExtra("COLLAGE_KEY"));
        assertEquals("yes", detail.getStringExtra("FINISH_ACTIVITY_ON_BACK_STACK"));
        assertEquals("imagepath", detail.getStringExtra("key"));
        // Decodes the JPEG handed to the detail screen, so it can be compared with the collage on
        // screen.
        Bitmap collage = decode((File) detail.getSerializableExtra("image"));
        // clearBackStack refers to the editor, whose collage area ll_photobooth is what the saved
        // image must match.
        View shown = PhotoboothEditActivity.clearBackStack.findViewById(R.id.ll_photobooth);
        // The saved image has the collage area's pixel size, so it is a capture of that view.
        assertEquals(shown.getWidth(), collage.getWidth());
        assertEquals(shown.getHeight(), collage.getHeight());
        // Layout 0 stacks the two photos, so points a quarter and three quarters down fall in the
        // top and bottom cells; for an 800 px tall image these are rows 200 and 600.
        assertColour(photo(CAMERA[0]), collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 4));
        assertColour(photo(CAMERA[1]), collage.getPixel(collage.getWidth() / 2, collage.getHeight() * 3 / 4));
    }

    @Test
    public void backFromTheSavedCollageClosesTheCollageScreens() throws Exception {
        Intent detail = save();
        // Back on the detail screen must finish every collage screen behind it, not only the
        // detail screen.
        Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get().onBackPressed();
        assertTrue(PhotoboothEditActivity.clearBackStack.isFinishing());
        assertTrue(gallery.isFinishing());
        assertTrue(layouts.isFinishing());
    }

    /** The layouts marked when the user comes with that many photos. */
    private List<Integer> marked(int photos) {
        openLayouts(Arrays.copyOf(ALL, photos), "All Photos");
        RecyclerView grid = layouts.findViewById(R.id.recyclerViewCollageFrame);
        List<Integer> marked = new ArrayList<>();
        // Every layout in the adapter is checked; a layout counts as marked when its frame image
        // is selected.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageViewFrame).isSelected()) {
                marked.add(i);
            }
        }
        return marked;
    }

    /** The collage layout screen as MainSelectActivity opens it, with the album positions of the photos. */
    private void openLayouts(String[] photos, String bucket) {
        // paths and pictures carry the same photos; pictures also hold each photo's album
        // position, which here is its index in photos.
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Gallery> pictures = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            Gallery picture = new Gallery();
            picture.setFilePath(path(photos[i]));
            picture.setPosition(i);
            paths.add(picture.getFilePath());
            pictures.add(picture);
        }
        Intent intent = new Intent(app, CollageLayoutActivity.class).putExtra("SELECT_IMAGE_FILE_PATH_LIST", paths)
                .putExtra("SELECT_IMAGE_FILE_PATH_LIST1", pictures).putExtra("SELECTED_BUCKET_NAME", bucket);
        layouts = Robolectric.buildActivity(CollageLayoutActivity.class, intent).setup().get();
        // Lets the posted layout and binding work run, so the grid's view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openGallery(String[] photos, String bucket, int layout) throws InterruptedException {
        openLayouts(photos, bucket);
        RecyclerView grid = layouts.findViewById(R.id.recyclerViewCollageFrame);
        // Tapping a layout cell starts the gallery; the next line builds the gallery from the
        // intent the layout screen started.
        grid.findViewHolderForAdapterPosition(layout).itemView.performClick();
        gallery = Robolectric.buildActivity(PhotoboothGallaryActivity.class, shadowOf(layouts).getNextStartedActivity()).setup().get();
        // Waits for the album query and the thumbnails to load.
        settle();
    }

    private PhotoboothEditActivity next() throws InterruptedException {
        gallery.findViewById(R.id.btn_next_photobooth).performClick();
        // The editor is started for a result, and the request is kept for the replace test.
        editIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        PhotoboothEditActivity editor = Robolectric.buildActivity(PhotoboothEditActivity.class, editIntent).setup().get();
        settle();
        return editor;
    }

    /** Two Camera photos in the 1x2 layout, saved from the editor: the screen it opens. */
    private Intent save() throws InterruptedException {
        openGallery(Arrays.copyOf(CAMERA, 2), "Camera", 0);
        PhotoboothEditActivity editor = next();
        editor.findViewById(R.id.button_save).performClick();
        // Save starts the detail screen directly from the editor.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Lets the app's time pass, and its photo query and Picasso's loads (real threads) finish. */
    private static void settle() throws InterruptedException {
        // Runs twenty rounds of 250 ms looper time and 50 ms real sleep, which is 5 s of app time
        // in about 1 s, so the loads on real threads can post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static int slot(int i) {
        // Maps slots 0 to 3 to the four collage image views; any other index throws.
        return new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4}[i];
    }

    private static String path(String photo) {
        // Builds the absolute path under external storage, the same form the layout screen is
        // given in its extras, so intent checks compare equal.
        return new File(Environment.getExternalStorageDirectory(), photo).getAbsolutePath();
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] jpeg = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static int photo(String photo) throws Exception {
        Bitmap bitmap = decode(new File(path(photo)));
        // Takes the centre pixel of the source photo, the colour that each shown copy must match.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(View view) {
        // Renders the view through BitmapManager, so the check sees what is actually drawn,
        // scaling included.
        Bitmap bitmap = BitmapManager.getBitmapFromView(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        // Red, green and blue must each differ by less than 12; alpha is ignored, and the message
        // shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
