/*
 * Exercises each tool of DemoEditPhotoActivity on real pixels, with native graphics at a fixed
 * screen size. edit writes a test photo as a JPEG, opens it in ImageDetailActivity, taps Edit, and
 * builds the editor from the intent that screen started. Tests choose a tool by its position in
 * the editing option strip, act on its controls, keep the result with keep, and read pixels back
 * from an image view. under maps view points through the inverse of the ImageViewTouch matrix, so
 * the points touched and the points checked refer to the same place in the picture. settle lets
 * the looper and the real loading threads run between steps.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.editor.TextEditorDialogFragment;
import com.vallenor.steptouch.controller.editor.zoomimage.ImageViewTouch;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.controller.receivers.FirmwareUpgradeBoundService;
import com.vallenor.steptouch.model.screen.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The fixed SDK and screen keep the edit area at 578 x 866 pixels, the size the test photos are
 * made at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoEditPhotoActivityTest {

    /**
     * A 578 x 866 photo (the edit area at xhdpi) opened in ImageDetailActivity, then Edit: the editor
     * with it loaded. The photo is red on the left, blue on the right; or 3 px black and white stripes.
     */
    private static DemoEditPhotoActivity edit(boolean stripes) throws Exception {
        // The photo starts as one colour and gets rows painted on it every 6 px; only the
        // rectangles' width and height differ between the two kinds.
        Bitmap photo = Bitmap.createBitmap(578, 866, Bitmap.Config.ARGB_8888);
        photo.eraseColor(stripes ? Color.WHITE : Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(stripes ? Color.BLACK : Color.RED);
        for (int y = 0; y < 866; y += 6) {
            // Unstriped, each rectangle spans x 0 to 289 over a full 6 px row, so the left half is
            // solid red; striped, each spans the whole width but only 3 px, for example rows 0 to
            // 2 black and rows 3 to 5 white.
            new Canvas(photo).drawRect(0, y, stripes ? 578 : 289, stripes ? y + 3 : y + 6, paint);
        }
        return edit(photo);
    }

    private static DemoEditPhotoActivity edit(Bitmap photo) throws Exception {
        // Always the same file, so each call overwrites the photo written by the one before.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts the colours slightly, which the tolerance in assertColour
            // absorbs.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The firmware service's binder is registered, so the screens' bindService gets an answer.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmwareUpgradeBoundService.class),
                Robolectric.setupService(FirmwareUpgradeBoundService.class).onBind(null));
        // The detail screen gets the file under "image" and the "imagepath" value under "key", the
        // same extras the collage save passes.
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("key", "imagepath").putExtra("image", file)).setup().get();
        detail.findViewById(R.id.linearlayout_edit_photo).performClick();
        // The editor is built from the intent the Edit tap started.
        DemoEditPhotoActivity editor = Robolectric.buildActivity(DemoEditPhotoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Lets the photo load before the first tool is chosen.
        settle();
        return editor;
    }

    /** Lets the main looper and the background work (loading, the commit tasks) run. */
    private static void settle() throws InterruptedException {
        // Runs eight rounds of 100 ms looper time and 40 ms real sleep, which is 800 ms of app
        // time in about a third of a second.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Taps the item at position of a strip, on its view clickId (0: the item itself). */
    private static void tap(DemoEditPhotoActivity a, int stripId, int position, int clickId) throws InterruptedException {
        RecyclerView strip = a.findViewById(stripId);
        // Scrolling first brings the item into view, and the settle lays it out, so its view
        // holder exists.
        strip.scrollToPosition(position);
        settle();
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        (clickId == 0 ? item : item.findViewById(clickId)).performClick();
        settle();
    }

    private static void tool(DemoEditPhotoActivity a, int position) throws InterruptedException {
        // The tests use these tool positions: 0 filter, 1 frame, 2 sticker, 3 brightness, 4
        // temperature, 5 adjust, 6 blur, 7 text, 8 paint.
        tap(a, R.id.editingOptionRecyclerView, position, 0);
    }

    private static void keep(DemoEditPhotoActivity a) throws InterruptedException {
        // This button commits the current tool's change to the picture, and the settle lets its
        // background work finish.
        a.findViewById(R.id.saveRecentEditImageView).performClick();
        settle();
    }

    /** The picture a view shows, by default the picture view under the tools' layers. */
    private static Bitmap shown(DemoEditPhotoActivity a, int... imageViewId) {
        // With no id given, the default picture view is read.
        int id = imageViewId.length > 0 ? imageViewId[0] : R.id.toBeEditedImageViewTouch;
        // The drawable is converted to a bitmap so single pixels can be read.
        return BitmapManager.drawableToBitmap(((ImageView) a.findViewById(id)).getDrawable());
    }

    /** The colour of the shown picture under the point (x, y) of the picture view. */
    private static int under(DemoEditPhotoActivity a, float x, float y) {
        Matrix toPicture = new Matrix();
        ((ImageViewTouch) a.findViewById(R.id.toBeEditedImageViewTouch)).getImageViewMatrix().invert(toPicture);
        float[] point = {x, y};
        toPicture.mapPoints(point);
        // The mapped point is rounded to the nearest pixel; a point outside the picture makes
        // getPixel throw.
        return shown(a).getPixel(Math.round(point[0]), Math.round(point[1]));
    }

    private static void drag(DemoEditPhotoActivity a, int viewId, float fromX, float fromY, float toX, float toY) {
        View view = a.findViewById(viewId);
        // All events share down time 0. The five moves, at 10 to 50 ms, each go a fifth of the
        // way, so a drag from (367, 576) to (250, 400) first lands at (343.6, 540.8), and the up
        // at 60 ms ends on the target.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertColour(int expected, int actual) {
        // Each channel may differ by at most 4.
        assertEquals("red", Color.red(expected), Color.red(actual), 4);
        assertEquals("green", Color.green(expected), Color.green(actual), 4);
        assertEquals("blue", Color.blue(expected), Color.blue(actual), 4);
    }

    @Test
    public void aFilterChangesTheColours() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 0);
        // The first filter after the original: sepia, which makes pure red (0.393, 0.349, 0.272).
        tap(a, R.id.subEffectEditingOptionsRecyclerView, 1, 0);
        keep(a);

        // The filter's result shows in the filter picture view, not in the default one.
        Bitmap kept = shown(a, R.id.toBeEditedFilterImageViewTouch);
        // A quarter of the way across is in the red half; sepia of pure red is 255 times (0.393,
        // 0.349, 0.272), about (100, 89, 69).
        assertColour(Color.rgb(100, 89, 69), kept.getPixel(kept.getWidth() / 4, kept.getHeight() / 2));
    }

    @Test
    public void aFrameSurroundsThePhoto() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        // The frame's resize waits 100 ms for its AsyncTask; run such tasks at once, as a fast phone
        // does, so a busy test machine doesn't lose the frame.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tool(a, 1);
        tap(a, R.id.subEffectEditingOptionsRecyclerView, 1, 0);
        keep(a);

        // The first of the assets' borders: blue.
        for (int[] edge : new int[][]{{4, 576}, {729, 576}, {367, 4}, {367, 1147}}) {
            assertColour(Color.rgb(0x1E, 0x88, 0xE5), shown(a).getPixel(edge[0], edge[1]));
        }
        // A point in the red half shows that the photo is still there inside the frame.
        assertColour(Color.RED, shown(a).getPixel(200, 576));
    }

    @Test
    public void aStickerAppearsWherePlaced() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 2);
        // Opens the first sticker folder, then taps the image of its first sticker.
        tap(a, R.id.stickerRecyclerView, 0, 0);
        tap(a, R.id.stickerUnderFolderRecyclerView, 0, R.id.stickerImageView);
        // Added on the middle of the picture, moved up and left.
        drag(a, R.id.stickerView, 367, 576, 250, 400);
        keep(a);

        // The Summer folder's sticker: an orange sun.
        assertColour(Color.rgb(0xFF, 0x98, 0x00), under(a, 250, 400));
        // Away from the sticker, in the right half, the photo stays blue.
        assertColour(Color.BLUE, under(a, 480, 760));
    }

    @Test
    public void brightnessLightensThePhoto() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 3);
        ((SeekBar) a.findViewById(R.id.brightnessSeekbar)).setProgress(100);
        keep(a);

        // In the red half, green and blue rise from 0 to about 50 while red stays at 255.
        assertColour(Color.rgb(255, 50, 50), shown(a).getPixel(100, 433));
    }

    @Test
    public void temperatureWarmsThePhoto() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 4);
        ((SeekBar) a.findViewById(R.id.temperatureSeekbar)).setProgress(150);
        keep(a);

        // In the blue half, red rises to about 50 while green stays at 0 and blue at 255.
        assertColour(Color.rgb(50, 0, 255), shown(a).getPixel(478, 433));
    }

    @Test
    public void aLandscapePhotoOpensUprightAlsoTheSecondTime() throws Exception {
        Bitmap landscape = Bitmap.createBitmap(866, 578, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.RED);
        for (int i = 0; i < 2; i++) {
            // Each round opens the 866 x 578 photo again in a new editor.
            Bitmap shown = shown(edit(landscape), R.id.toBeEditedImageView);
            // The picture is shown 578 wide and 866 tall, so the landscape photo is turned
            // upright, the second time as well as the first.
            assertEquals(578, shown.getWidth());
            assertEquals(866, shown.getHeight());
        }
    }

    @Test
    public void rotateAndFlipTurnThePhoto() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 5);
        // Rotate comes before flip; the halves expected below depend on this order.
        a.findViewById(R.id.adjustrotateImageView).performClick();
        a.findViewById(R.id.adjustflipImageView).performClick();
        keep(a);
        // The next tool shows the kept picture.
        tool(a, 3);

        // Turned a quarter clockwise the left (red) half is on top; flipped upside down it is below.
        Bitmap kept = shown(a);
        // Width and height are swapped from the 578 x 866 photo by the quarter turn.
        assertEquals(866, kept.getWidth());
        assertEquals(578, kept.getHeight());
        assertColour(Color.BLUE, kept.getPixel(433, 100));
        assertColour(Color.RED, kept.getPixel(433, 478));
    }

    @Test
    public void blurBlursOutsideTheFocusCircle() throws Exception {
        DemoEditPhotoActivity a = edit(true);
        tool(a, 6);
        // Drags the focus circle to (367, 400), where the stripes must stay sharp.
        drag(a, R.id.blurView, 300, 300, 367, 400);
        // The display draws the next frame.
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        keep(a);

        // Near the circle the stripes keep a spread above 150; at y 900, far outside it, they blur
        // to under 30.
        assertTrue(stripes(shown(a), 367, 400) > 150);
        assertTrue(stripes(shown(a), 367, 900) < 30);
    }

    /** The spread of green down 12 pixels from (x, y). */
    private static int stripes(Bitmap picture, int x, int y) {
        // Green alone is enough to measure, because the stripes are black and white.
        int min = 255, max = 0;
        // Twelve rows cover two full 6 px periods, so a sharp column meets both black and white (a
        // spread of about 255), while a blurred one stays near a single grey.
        for (int i = 0; i < 12; i++) {
            min = Math.min(min, Color.green(picture.getPixel(x, y + i)));
            max = Math.max(max, Color.green(picture.getPixel(x, y + i)));
        }
        return max - min;
    }

    @Test
    public void aTextAppearsWherePlaced() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 7);
        // The text tool's editor is a dialog fragment, found by the tag it was added under: its
        // class name.
        TextEditorDialogFragment editor = (TextEditorDialogFragment) a.getFragmentManager()
                .findFragmentByTag(TextEditorDialogFragment.class.getName());
        // Two letters, whose white pixels are counted below.
        editor.getEditText().setText("HH");
        editor.getDialog().findViewById(R.id.saveTextButton).performClick();
        // Lets the text be placed before it is dragged.
        settle();
        // Written on the middle of the view, moved up and left.
        drag(a, R.id.textStickerView, 367, 576, 200, 400);
        keep(a);

        int white = 0;
        // Samples every second pixel of a 100 x 60 box around the drag's end at (200, 400), which
        // is 50 x 30 = 1500 points; more than 20 of them must be exactly white.
        for (int x = 150; x < 250; x += 2) {
            for (int y = 370; y < 430; y += 2) {
                white += under(a, x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 20);
        // Below the text, the photo's red half is unchanged.
        assertColour(Color.RED, under(a, 200, 700));
    }

    @Test
    public void paintLeavesTheStroke() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 8);
        // Draws a horizontal stroke across the view at y 300, from x 100 to 600.
        drag(a, R.id.customPaintView, 100, 300, 600, 300);
        keep(a);

        // Both ends of the stroke are white, while 40 px below it the red half shows, so the
        // stroke is thinner than that.
        assertColour(Color.WHITE, under(a, 200, 300));
        assertColour(Color.WHITE, under(a, 500, 300));
        assertColour(Color.RED, under(a, 200, 340));
    }

    @Test
    public void savingWritesTheEditedPhoto() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 3);
        ((SeekBar) a.findViewById(R.id.brightnessSeekbar)).setProgress(100);
        keep(a);
        // Saving asks how to save in a dialog, and the save-and-print choice is taken.
        a.findViewById(R.id.saveEditingButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveAndPrintEditingButton).performClick();

        Intent printArea = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPrintAreaActivity.class.getName(), printArea.getComponent().getClassName());
        // The saved file's path is read from the first entry of the SELECTED_IMAGE list.
        Bitmap saved = BitmapFactory.decodeFile(
                ((ArrayList<Gallery>) printArea.getSerializableExtra("SELECTED_IMAGE")).get(0).getFilePath());
        // The photo is saved at its full 578 x 866 with the brightness change kept, checked at the
        // same pixel as in the brightness test.
        assertEquals(578, saved.getWidth());
        assertEquals(866, saved.getHeight());
        assertColour(Color.rgb(255, 50, 50), saved.getPixel(100, 433));
    }

    @Test
    public void leavingWithKeptEditsAsksFirst() throws Exception {
        DemoEditPhotoActivity a = edit(false);
        tool(a, 0);
        tap(a, R.id.subEffectEditingOptionsRecyclerView, 1, 0);
        keep(a);
        // Back with a kept edit shows a confirmation instead of finishing.
        a.onBackPressed();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(a.isFinishing());
        // Confirming with the positive button lets the editor finish once the click's work has
        // run.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
