package com.vallenor.steptouch.controller.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.vallenor.steptouch.controller.helper.dragandzoomimageview.widget.ZoomImageView;

/**
 * Puts a frame (border) over a photo for the editor's frame tool.
 */
public class FrameManager {

    /**
     * Returns a bitmap of the frame's size: the photo placed as photoView shows it (scaled from
     * the view's size to the frame's), with the frame drawn over it. A photoView without a size
     * yet gets the photo fitted into the middle. With no frame the photo is returned as it is.
     */
    public static Bitmap combineImages(Bitmap frame, Bitmap photo, ZoomImageView photoView) {
        if (frame == null) {
            // The same photo instance comes back, not a copy.
            return photo;
        }
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Matrix placement = new Matrix();
        if (photoView.getWidth() > 0 && photoView.getHeight() > 0) {
            // Starts from the matrix photoView shows the photo with, in view pixels.
            placement.set(photoView.getImageMatrix());
            // Then scales from view pixels to frame pixels: a 540x540 view and a 1080x1080 frame
            // give 2; unequal aspect ratios stretch the photo.
            placement.postScale(frame.getWidth() / (float) photoView.getWidth(), frame.getHeight() / (float) photoView.getHeight());
        } else {
            // Fits the whole photo: a 1000x500 photo in a 1080x1080 frame gets scale 1.08 and is
            // shifted 270 px down to the middle.
            float scale = Math.min(frame.getWidth() / (float) photo.getWidth(), frame.getHeight() / (float) photo.getHeight());
            placement.postScale(scale, scale);
            placement.postTranslate((frame.getWidth() - photo.getWidth() * scale) / 2f, (frame.getHeight() - photo.getHeight() * scale) / 2f);
        }
        canvas.drawBitmap(photo, placement, null);
        // Drawn last so the frame lies over the photo.
        canvas.drawBitmap(frame, 0, 0, null);
        return result;
    }
}
