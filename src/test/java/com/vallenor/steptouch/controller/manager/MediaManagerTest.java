/*
 * Saves an edited bitmap through MediaManager and checks that the file lands in the named folder
 * under external storage, that the photo is turned back to landscape, and that a media scan
 * broadcast announces the file.
 */
package com.vallenor.steptouch.controller.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaManagerTest {

    @Test
    public void savesALandscapePhotoTurnedBackAndAnnouncesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The editor holds a landscape photo turned -90 degrees: what was its right half (blue)
        // is now on top, its left half (red) below.
        Bitmap edited = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        // Red fills the whole bitmap, then the clip limits the blue fill to the top 20 by 20.
        Canvas canvas = new Canvas(edited);
        canvas.drawColor(Color.RED);
        canvas.clipRect(0, 0, 20, 20);
        canvas.drawColor(Color.BLUE);

        String path = MediaManager.saveImageToFile(context, true, edited, true, "StepPrintImages/temp");

        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "StepPrintImages/temp"), file.getParentFile());
        // decodeFile needs java.io opened to Robolectric; the bytes decode the same way.
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Turning the 20 by 40 bitmap 90 degrees clockwise gives 40 by 20, with the blue top now
        // on the right and the red bottom on the left.
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // JPEG is lossy, so colours are checked against thresholds rather than exact values.
        assertTrue(Color.red(saved.getPixel(5, 10)) > 200 && Color.blue(saved.getPixel(5, 10)) < 50);
        assertTrue(Color.blue(saved.getPixel(35, 10)) > 200 && Color.red(saved.getPixel(35, 10)) < 50);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request must be the last broadcast sent, carrying the saved file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }
}
