package com.vallenor.steptouch.controller.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that scales a picture down, keeping its aspect ratio, until it fits
 * maxWidth x maxHeight; a picture that already fits is left as it is.
 */
public class BitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The same bitmap is returned untouched, so it must not be recycled here.
        if (source.getWidth() <= maxWidth && source.getHeight() <= maxHeight) {
            return source;
        }
        // The smaller ratio keeps both sides within bounds, e.g. 4000x3000 into 1000x1000 scales
        // by 0.25 to 1000x750.
        float scale = Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight());
        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so the limits are part of it and different sizes of
        // one picture are cached apart.
        return "BitmapTransform(" + maxWidth + "x" + maxHeight + ")";
    }
}
