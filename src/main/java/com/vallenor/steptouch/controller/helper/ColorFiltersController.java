package com.vallenor.steptouch.controller.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour adjustments of the editor and the print colour screen. Each call draws the source through
 * a colour matrix into a new bitmap, so the caller can keep recomputing from its unchanged source.
 */
public class ColorFiltersController {

    /**
     * Brightness slider, 0..200: 0 leaves the picture as it is, and every step adds half a level
     * to each channel (200 adds 100).
     */
    public static Bitmap changeLightAndDarkColor(Bitmap src, float value) {
        // Colour matrix offsets are in 0..255 channel levels: value 200 adds 100 to red, green and
        // blue; results above 255 are clamped.
        float offset = value / 2f;
        return applyColorMatrix(src, new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Temperature slider, 0..200 with 100 neutral: above 100 the red channel is raised (warmer),
     * below it red is lowered, which leaves the picture towards cyan (cooler), by one level a step.
     */
    public static Bitmap changeRedAndCyanColor(Bitmap src, float value) {
        // 100 is neutral: 150 adds 50 to red, 40 takes 60 from it; green and blue stay.
        float offset = value - 100f;
        return applyColorMatrix(src, new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * red, green and blue scale their channels (1 leaves a channel as it is). brightness is the
     * dark/light bar's 0..254 value with 128 neutral: every channel is scaled by brightness / 128.
     */
    public static Bitmap changeColors(Bitmap src, float red, float green, float blue, float brightness) {
        // 128 leaves the picture as it is, 64 halves every channel; with red 1.2 at brightness 128
        // red is scaled by 1.2.
        float light = brightness / 128f;
        return applyColorMatrix(src, new float[]{
                red * light, 0, 0, 0, 0,
                0, green * light, 0, 0, 0,
                0, 0, blue * light, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static Bitmap applyColorMatrix(Bitmap src, float[] matrix) {
        // The result is always ARGB_8888 and the size of src; src itself is neither changed nor
        // recycled.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
