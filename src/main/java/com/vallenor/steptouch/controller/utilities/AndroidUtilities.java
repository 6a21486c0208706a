package com.vallenor.steptouch.controller.utilities;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.vallenor.steptouch.controller.manager.CachingManager;

import java.util.ArrayList;

/**
 * Display and media-library helpers that need no context of their own.
 */
public class AndroidUtilities {

    /**
     * The display's size in pixels, width in x and height in y.
     */
    public static Point displaySize = new Point();

    static {
        // Read once when the class loads. A later rotation or display change does not update
        // displaySize.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        displaySize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * The file paths of every image in the phone's photo library, newest first.
     */
    public static ArrayList<String> giveAllMedia() {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = CachingManager.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null; the list then comes back empty.
        if (cursor != null) {
            // DATA holds each image's file path. A missing column throws IllegalArgumentException
            // instead of returning -1.
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(dataColumn));
            }
            cursor.close();
        }
        return paths;
    }
}
