package com.vallenor.steptouch.controller.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.vallenor.steptouch.controller.editor.Matrix3;

/**
 * Draws a layer of the editor (stickers, text, paint) into a copy of the picture off the main
 * thread. The layer lives in view coordinates; the matrix given is the one that shows the picture
 * in the view, and handleImage receives its inverse, which maps view coordinates onto the picture.
 */
public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private final Activity activity;
    private final Matrix imageViewMatrix;

    public StickerTask(Activity activity, Matrix imageViewMatrix) {
        this.activity = activity;
        // Copied, so zooming or panning the picture view after the task is made does not change
        // the mapping used in the background.
        this.imageViewMatrix = new Matrix(imageViewMatrix);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // A mutable copy is drawn into, so the bitmap passed in stays unchanged.
        Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        float[] values = new float[9];
        imageViewMatrix.getValues(values);
        Matrix inverse = new Matrix();
        // Example: a view showing the picture at scale 2 gives an inverse of scale 0.5, so view
        // point (200, 100) lands on picture pixel (100, 50).
        inverse.setValues(new Matrix3(values).inverseMatrix().getValues());

        handleImage(canvas, inverse);
        return result;
    }

    /**
     * The result is dropped when the editor has gone in the meantime.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        onPostResult(result);
    }

    public abstract void handleImage(Canvas canvas, Matrix matrix);

    public abstract void onPostResult(Bitmap result);
}
