/*
 * Writes bitmaps as PNG files into a "StepPrintImages" folder on external storage, named with a
 * prefix and a second-resolution timestamp. saveImageToFile also stores its Context in a static
 * field. galleryAddPic then uses that field to broadcast a media scan, so it depends on that call
 * happening first.
 */
package com.vallenor.steptouch.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SaveImageToLocalStorage {

    private static Context context;

    /**
     * The x value goes between the prefix and the timestamp. No media scan is sent for this file.
     */
    public static void saveImageTofile(Bitmap bitmap, int x) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StepPrintImages";

        File fileImages = new File(path);
        if (!fileImages.exists()) {
            // The result of mkdirs is not checked, and a failure shows up later as
            // FileNotFoundException.
            fileImages.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        // The timestamp has second resolution and contains spaces and colons. Two saves in the
        // same second with the same x share one file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpleDateFormat.format(calendar.getTime());
        File outputFile = new File(fileImages, "kodak" + x + dateTime + ".png");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.d("SaveImageToLocalStorage", "saveImageToFile: " + e);
            e.printStackTrace();
        }
    }

    public static void saveImageToFile(Context context, Bitmap bitmap) {
        // Stored for galleryAddPic, which reads this static field rather than taking a parameter.
        SaveImageToLocalStorage.context = context;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StepPrintImages";

        File fileImages = new File(path);
        if (!fileImages.exists()) {
            fileImages.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpleDateFormat.format(calendar.getTime());
        File outputFile = new File(fileImages, "kodak" + dateTime + ".png");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.d("SaveImageToLocalStorage", "saveImageToFile: " + e);
            e.printStackTrace();
        }
        // The scan broadcast is sent even when opening the output file failed.
        galleryAddPic(outputFile);
    }

    private static void galleryAddPic(File f) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan is requested with a file URI built from the output path.
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
