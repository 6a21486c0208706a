package com.vallenor.steptouch.controller.editor.zoomimage.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One sticker on the StickerView: its bitmap and the matrix that places it in view coordinates.
 * While selected it shows a frame, a delete handle on its top-left corner and a rotate/scale
 * handle on its bottom-right corner.
 */
public class StickerItem {

    public Bitmap bitmap;
    public Matrix matrix;

    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The sticker starts centred on (centerX, centerY), scaled down to fit maxSize if larger.
     */
    StickerItem(Bitmap bitmap, float centerX, float centerY, float maxSize, float handleRadius) {
        this.bitmap = bitmap;
        this.handleRadius = handleRadius;
        matrix = new Matrix();
        // Shrinks only, never enlarges: an 800x400 bitmap with maxSize 540 gets scale 0.675 (540
        // wide); a 300x200 one keeps scale 1.
        float scale = Math.min(1f, maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Translates by half the scaled size, since this follows postScale: the bitmap's middle
        // lands on (centerX, centerY).
        matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // Line widths follow handleRadius, so the frame and the marks grow with the handles'
        // screen density.
        framePaint.setStrokeWidth(handleRadius / 8f);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(Color.BLUE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(handleRadius / 5f);
    }

    /**
     * The sticker's four corners in view coordinates: top-left, top-right, bottom-right,
     * bottom-left.
     */
    float[] corners() {
        // Corners are mapped through the matrix, so they follow any rotation; index 0/1 is the
        // delete handle and 4/5 the rotate handle.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        // Tests the touch in bitmap coordinates, so a turned sticker is hit on its own turned
        // rectangle, not on an upright bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
    }

    boolean onDeleteHandle(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[0], y - c[1]) <= handleRadius;
    }

    boolean onRotateHandle(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[4], y - c[5]) <= handleRadius;
    }

    void moveBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /**
     * Turns and scales the sticker about its centre so that the rotate handle follows the finger
     * from (oldX, oldY) to (newX, newY).
     */
    void rotateAndScale(float oldX, float oldY, float newX, float newY) {
        float[] c = center();
        double oldDistance = Math.hypot(oldX - c[0], oldY - c[1]);
        double newDistance = Math.hypot(newX - c[0], newY - c[1]);
        // A finger on the centre exactly would divide by zero in the scale and give no angle, so
        // the step is skipped.
        if (oldDistance == 0 || newDistance == 0) {
            return;
        }
        // Scales by the ratio of the finger's distances from the centre: from 100 px to 150 px
        // away gives 1.5.
        float scale = (float) (newDistance / oldDistance);
        double oldAngle = Math.atan2(oldY - c[1], oldX - c[0]);
        double newAngle = Math.atan2(newY - c[1], newX - c[0]);
        // Both steps pivot on the same centre, so the centre stays where it is while the sticker
        // turns and grows.
        matrix.postScale(scale, scale, c[0], c[1]);
        matrix.postRotate((float) Math.toDegrees(newAngle - oldAngle), c[0], c[1]);
    }

    void draw(Canvas canvas, boolean selected) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (!selected) {
            return;
        }
        // The frame is drawn through the mapped corners rather than as a rect, so it turns with
        // the sticker.
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);

        float mark = handleRadius / 2f;
        // A red circle with an X on the top-left corner is the delete handle; onDeleteHandle tests
        // the same corner and radius.
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, markPaint);
        canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, markPaint);
        canvas.drawCircle(c[4], c[5], handleRadius, rotatePaint);
        canvas.drawCircle(c[4], c[5], mark, markPaint);
    }
}
