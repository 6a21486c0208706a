package com.vallenor.steptouch.controller.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's adjust view: shows a picture fitted into the view with a crop window over it. The
 * picture can be turned and mirrored; the window is moved by dragging inside it and resized by
 * dragging its corners. getCroppedImage returns the turned and mirrored picture cut to the window.
 */
public class CropImageView extends View {

    /**
     * Told when the finger leaves the crop window after moving or resizing it; the rectangle is
     * the window in pixels of the turned picture.
     */
    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    /**
     * Corners are 0 to 3, so MOVE and NONE must stay outside that range.
     */
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private Bitmap bitmap;
    /**
     * Maps the bitmap onto the turned and mirrored picture, whose top-left corner is (0, 0).
     */
    private final Matrix imageTransform = new Matrix();
    /**
     * The turned picture's size, and the crop window inside it, in its pixels.
     */
    private final RectF imageBounds = new RectF();
    private final RectF cropRect = new RectF();
    /**
     * Maps the turned picture onto the view, fitted and centred.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Kept from the last time the view had a size and a picture; touch deltas are divided by it.
     */
    private float displayScale = 1f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final float minCropSize;
    private final float cornerLength;

    private int touchTarget = NONE;
    private boolean cropMoved;
    private float lastX;
    private float lastY;
    private OnSetCropOverlayMovedListener onSetCropOverlayMovedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp, turned into view pixels once; at density 2 the touch radius is 48 px.
        touchRadius = 24 * density;
        minCropSize = 40 * density;
        cornerLength = 16 * density;
        // 170 of 255 alpha, so the area outside the window is about two-thirds dark.
        shadePaint.setColor(Color.argb(170, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1.5f * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        onSetCropOverlayMovedListener = listener;
    }

    /**
     * Shows a new picture, unturned, with the window over all of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /**
     * Undoes the turns and mirrors and puts the window over the whole picture.
     */
    public void resetCropRect() {
        imageTransform.reset();
        if (bitmap != null) {
            imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            imageBounds.setEmpty();
        }
        cropRect.set(imageBounds);
        invalidate();
    }

    /**
     * Turns the picture clockwise by degrees; the window turns with it.
     */
    public void rotateImage(int degrees) {
        Matrix turn = new Matrix();
        turn.setRotate(degrees);
        transform(turn);
    }

    /**
     * Mirrors the picture left to right as it is shown now.
     */
    public void flipImageHorizontally() {
        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        transform(mirror);
    }

    /**
     * Mirrors the picture top to bottom as it is shown now.
     */
    public void flipImageVertically() {
        Matrix mirror = new Matrix();
        mirror.setScale(1, -1);
        transform(mirror);
    }

    private void transform(Matrix change) {
        if (bitmap == null) {
            return;
        }
        // Example, 90 degrees on a 400x300 picture: the bounds map to (-300, 0, 0, 400), so the
        // shift is (300, 0) and the new size is 300x400.
        RectF bounds = new RectF(imageBounds);
        change.mapRect(bounds);
        // The shift must be added before both uses below, so that the picture and the window move
        // back to the origin together.
        change.postTranslate(-bounds.left, -bounds.top);
        imageTransform.postConcat(change);
        // mapRect returns the bounding box, so after a mirror the window's left stays below its
        // right.
        change.mapRect(cropRect);
        // Set last, because bounds was computed from the old size.
        imageBounds.set(0, 0, bounds.width(), bounds.height());
        invalidate();
    }

    /**
     * The turned and mirrored picture cut to the crop window; null without a picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Returns the turned picture with its top-left corner at (0, 0), matching the coordinates
        // that cropRect uses.
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), imageTransform, true);
        Rect crop = cropPixels();
        // Rounding can leave the window a pixel outside the turned bitmap; createBitmap throws if
        // the region leaves the source.
        crop.intersect(0, 0, turned.getWidth(), turned.getHeight());
        return Bitmap.createBitmap(turned, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect cropPixels() {
        Rect crop = new Rect();
        // Each edge is rounded to the nearest pixel.
        cropRect.round(crop);
        return crop;
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        // An empty picture or an unmeasured view leaves an identity matrix, and the old
        // displayScale stays.
        if (imageBounds.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 4000x3000 picture in a 1000x1000 view gives min(0.25, 0.333) = 0.25, shown as
        // 1000x750 with a 125 px margin at the top and bottom.
        displayScale = Math.min(getWidth() / imageBounds.width(), getHeight() / imageBounds.height());
        displayMatrix.postScale(displayScale, displayScale);
        displayMatrix.postTranslate((getWidth() - imageBounds.width() * displayScale) / 2f,
                (getHeight() - imageBounds.height() * displayScale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Worked out on every draw, because the view size and the turned size can both change
        // between draws.
        updateDisplayMatrix();
        Matrix drawMatrix = new Matrix(imageTransform);
        // The order matters: bitmap to turned picture first, then turned picture to view.
        drawMatrix.postConcat(displayMatrix);
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);

        RectF image = new RectF(imageBounds);
        displayMatrix.mapRect(image);
        RectF crop = new RectF(cropRect);
        displayMatrix.mapRect(crop);
        // The top and bottom bands span the full width, while the side bands span only the
        // window's height, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);

        float half = cornerPaint.getStrokeWidth() / 2f;
        // Inset by half the stroke, so the thick corner marks lie inside the window.
        float[] xs = {crop.left + half, crop.right - half, crop.right - half, crop.left + half};
        float[] ys = {crop.top + half, crop.top + half, crop.bottom - half, crop.bottom - half};
        for (int i = 0; i < 4; i++) {
            // Arms point inward: to the right for the left corners (0, 3), and downward for the
            // top corners (0, 1).
            float dx = i == 0 || i == 3 ? cornerLength : -cornerLength;
            float dy = i < 2 ? cornerLength : -cornerLength;
            canvas.drawLine(xs[i], ys[i], xs[i] + dx, ys[i], cornerPaint);
            canvas.drawLine(xs[i], ys[i], xs[i], ys[i] + dy, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // findTouchTarget maps the window through displayMatrix, so the matrix is
                // refreshed before the hit test.
                updateDisplayMatrix();
                touchTarget = findTouchTarget(x, y);
                cropMoved = false;
                lastX = x;
                lastY = y;
                // False for touches outside the window, so this view gets no further events of
                // that gesture.
                return touchTarget != NONE;

            case MotionEvent.ACTION_MOVE:
                if (touchTarget == NONE) {
                    return false;
                }
                // View pixels to picture pixels: at displayScale 0.25, a 10 px drag moves the
                // window 40 picture pixels.
                float dx = (x - lastX) / displayScale;
                float dy = (y - lastY) / displayScale;
                if (touchTarget == MOVE) {
                    moveCropRect(dx, dy);
                } else {
                    moveCorner(touchTarget, dx, dy);
                }
                // The raw finger position is kept even when the move was clamped, so dragging past
                // an edge does not build up movement.
                lastX = x;
                lastY = y;
                cropMoved = true;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported only after a real drag, on cancel as well as on lift; a tap reports
                // nothing.
                if (cropMoved && onSetCropOverlayMovedListener != null) {
                    onSetCropOverlayMovedListener.onCropOverlayMoved(cropPixels());
                }
                touchTarget = NONE;
                cropMoved = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) within reach of the
     * finger, else MOVE inside the window, else NONE.
     */
    private int findTouchTarget(float x, float y) {
        RectF crop = new RectF(cropRect);
        displayMatrix.mapRect(crop);
        float[] xs = {crop.left, crop.right, crop.right, crop.left};
        float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
        for (int i = 0; i < 4; i++) {
            // Corners are tested before the inside, so a touch near a corner resizes rather than
            // moves. In a tiny window, the lower corner index wins.
            if (Math.hypot(x - xs[i], y - ys[i]) <= touchRadius) {
                return i;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void moveCropRect(float dx, float dy) {
        // dx is clamped so the window stays in the picture; with the window's left at 10 and the
        // picture's left at 0, dx cannot go below -10.
        dx = Math.max(imageBounds.left - cropRect.left, Math.min(imageBounds.right - cropRect.right, dx));
        dy = Math.max(imageBounds.top - cropRect.top, Math.min(imageBounds.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves a corner inside the picture, keeping the window at least minCropSize (view pixels)
     * wide and high, or the picture's size if that is smaller.
     */
    private void moveCorner(int corner, float dx, float dy) {
        // Example: 40 dp at density 2 is 80 view px, which is 320 picture px at scale 0.25; capped
        // at the picture's size so a small picture still fits.
        float minWidth = Math.min(minCropSize / displayScale, imageBounds.width());
        float minHeight = Math.min(minCropSize / displayScale, imageBounds.height());
        if (corner == 0 || corner == 3) {
            // The left edge is kept between the picture's left and minWidth short of the right
            // edge.
            cropRect.left = Math.max(imageBounds.left, Math.min(cropRect.right - minWidth, cropRect.left + dx));
        } else {
            cropRect.right = Math.min(imageBounds.right, Math.max(cropRect.left + minWidth, cropRect.right + dx));
        }
        if (corner < 2) {
            cropRect.top = Math.max(imageBounds.top, Math.min(cropRect.bottom - minHeight, cropRect.top + dy));
        } else {
            cropRect.bottom = Math.min(imageBounds.bottom, Math.max(cropRect.top + minHeight, cropRect.bottom + dy));
        }
    }
}
