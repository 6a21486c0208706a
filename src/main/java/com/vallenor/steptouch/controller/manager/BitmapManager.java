package com.vallenor.steptouch.controller.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bitmap operations of the photo editor. Each returns a new bitmap and leaves its input as it is
 * (drawableToBitmap may return the drawable's own bitmap).
 */
public class BitmapManager {

    /**
     * Turns the bitmap clockwise by the given degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels; for 90 or 270 degrees width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * What the view shows now, at its laid-out size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resizeAndPreserveRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        // This also enlarges small bitmaps. Fitting 4000 x 3000 into 1000 x 1000 gives scale 0.25
        // and 1000 x 750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1 px, since createScaledBitmap rejects 0; a very thin picture could round to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A BitmapDrawable's own bitmap; any other drawable is drawn at its intrinsic size (1 x 1 when
     * it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as ColorDrawable report -1 when they have no intrinsic size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap drawn with the given alpha, 0 (invisible) to 255 (opaque).
     */
    public static Bitmap makeTransparentBitmap(Bitmap bitmap, int alpha) {
        Bitmap transparent = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The paint alpha multiplies the bitmap's own, so already translucent pixels get fainter
        // still.
        paint.setAlpha(alpha);
        new Canvas(transparent).drawBitmap(bitmap, 0, 0, paint);
        return transparent;
    }

    /**
     * Fits the bitmap into a white width x height picture: scaled to fit, aspect ratio kept,
     * centred.
     */
    public static Bitmap combineImages(Bitmap bitmap, int width, int height) {
        Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawColor(Color.WHITE);
        Bitmap fitted = resizeAndPreserveRatio(bitmap, width, height);
        // The spare space is split evenly: a 750 px tall fit in 1000 px leaves 125 above and 125
        // below.
        canvas.drawBitmap(fitted, (width - fitted.getWidth()) / 2f, (height - fitted.getHeight()) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return combined;
    }
}
