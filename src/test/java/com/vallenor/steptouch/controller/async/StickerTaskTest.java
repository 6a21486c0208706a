package com.vallenor.steptouch.controller.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;

import com.vallenor.steptouch.controller.editor.zoomimage.sticker.StickerItem;
import com.vallenor.steptouch.controller.editor.zoomimage.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTaskTest {

    @Test
    public void aStickerLandsWhereTheViewShowsItOnThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StickerView stickerView = new StickerView(activity);
        stickerView.layout(0, 0, 200, 200);
        Bitmap sticker = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        // Placed in the middle of the view: view pixels 98..102 both ways.
        stickerView.addBitImage(sticker);

        // The picture is shown twice its size, moved by (10, 20).
        Matrix imageViewMatrix = new Matrix();
        imageViewMatrix.setScale(2, 2);
        imageViewMatrix.postTranslate(10, 20);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        final Bitmap[] posted = new Bitmap[1];

        StickerTask task = new StickerTask(activity, imageViewMatrix) {
            @Override
            public void handleImage(Canvas canvas, Matrix m) {
                for (StickerItem item : stickerView.getBank().values()) {
                    item.matrix.postConcat(m);
                    canvas.drawBitmap(item.bitmap, item.matrix, null);
                }
            }

            @Override
            public void onPostResult(Bitmap result) {
                posted[0] = result;
            }
        };
        task.execute(picture).get();
        shadowOf(Looper.getMainLooper()).idle();

        // On the picture the sticker covers (98 - 10) / 2 .. (102 - 10) / 2 across, 39..41 down.
        assertEquals(Color.RED, posted[0].getPixel(45, 40));
        assertEquals(Color.WHITE, posted[0].getPixel(49, 49));
        assertEquals(Color.WHITE, picture.getPixel(45, 40));
    }
}
