/*
 * Checks cropping by touch: a two-colour picture is laid out at double size, the crop overlay's
 * bottom-right corner is dragged, and the reported rectangle and the cropped bitmap are checked in
 * picture pixels.
 */
package com.vallenor.steptouch.controller.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    /**
     * 100 x 50: the left half red, the right half blue.
     */
    private static Bitmap redLeftBlueRight() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Columns 0 to 49 become red, 50 to 99 stay blue.
        new Canvas(bitmap).drawRect(0, 0, 50, 50, red);
        return bitmap;
    }

    @Test
    public void draggingACornerCropsThePicture() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        final List<Rect> moved = new ArrayList<>();
        view.setOnSetCropOverlayMovedListener(moved::add);
        view.setImageBitmap(redLeftBlueRight());
        // The picture fills the view at twice its size.
        view.layout(0, 0, 200, 100);

        // The drag moves the corner 40 view pixels left and 20 up, which at scale 2 is 20 and 10
        // picture pixels, so the crop is 100 - 20 = 80 by 50 - 10 = 40.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 199, 99, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 159, 79, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 159, 79, 0));

        // Exactly one rectangle for the whole gesture, in picture pixels.
        assertEquals(List.of(new Rect(0, 0, 80, 40)), moved);
        Bitmap cropped = view.getCroppedImage();
        assertEquals(80, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        // x = 10 lies in the red half, x = 75 in the blue half.
        assertEquals(Color.RED, cropped.getPixel(10, 20));
        assertEquals(Color.BLUE, cropped.getPixel(75, 20));
    }
}
