package com.vallenor.steptouch.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the editor's pictures.
 */
public class MediaManager {

    private static final String TAG = "MediaManager";

    /**
     * Writes the bitmap as a JPEG into basePath (e.g. "StepPrintImages") on external storage and
     * returns the file's path, or null when it could not be written. The editor works on landscape
     * photos turned to portrait, so a landscape one is turned back first. With isGallery the file
     * is also handed to the media scanner, so it shows in the phone's gallery.
     */
    public static String saveImageToFile(Context context, boolean isLandscape, Bitmap bitmap, boolean isGallery, String basePath) {
        if (isLandscape) {
            // A 90 degree clockwise turn; the caller's bitmap is not changed.
            bitmap = BitmapManager.rotateBitmap(bitmap, 90);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), basePath);
        // exists is checked first because mkdirs also returns false for a folder already there.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d(TAG, "saveImageToFile: failed to create " + folder);
            return null;
        }
        // Milliseconds in the name keep two saves in the same second from overwriting each other.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        File file = new File(folder, "IMG_" + timeStamp + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // Quality 100: least loss, largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            Log.d(TAG, "saveImageToFile: " + e);
            return null;
        }
        if (isGallery) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);
        }
        return file.getAbsolutePath();
    }
}
