package com.vallenor.steptouch.controller.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A collage slot's picture: pinching zooms it in (never below the size its scale type shows it
 * at) and one finger then pans it. A gesture that zoomed or panned is not also a click; plain
 * taps and long presses still reach the slot's listeners. resetZoom puts the picture back.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom is measured against the picture as its scale type shows it, so 5 means five times that
     * size.
     */
    private static final float MAX_ZOOM = 5f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    /**
     * Eight density-independent pixels in screen pixels, e.g. 24 px at density 3; a one-finger
     * move must pass this before it pans.
     */
    private final int touchSlop;
    /**
     * Null until the first pinch; while it is set the view is in MATRIX mode and resetZoom has
     * something to restore.
     */
    private ScaleType baseScaleType;
    private Matrix baseMatrix;
    /**
     * Always between 1 and MAX_ZOOM, because onScale clamps every step.
     */
    private float zoom = 1f;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean isGesture;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix the scale type produced, so the picture
                // does not jump when MATRIX mode takes over.
                takeOverMatrix();
                // Clamps the step so zoom stays in 1..5: at zoom 4 a factor of 1.5 becomes 1.25
                // (zoom 5), and at zoom 1 a factor of 0.8 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                isGesture = true;
                return true;
            }
        });
    }

    /**
     * Shows the picture again as its scale type places it, unzoomed.
     */
    public void resetZoom() {
        if (baseScaleType != null) {
            ScaleType scaleType = baseScaleType;
            baseScaleType = null;
            baseMatrix = null;
            zoom = 1f;
            setScaleType(scaleType);
        }
    }

    /**
     * Runs once per zoom; later calls keep the captured base until resetZoom clears it.
     */
    private void takeOverMatrix() {
        if (baseScaleType == null) {
            baseScaleType = getScaleType();
            // A copy, so the base stays fixed while matrix changes.
            baseMatrix = new Matrix(getImageMatrix());
            matrix.set(baseMatrix);
            // Switched only after the matrix was read, so the captured matrix is the one the old
            // scale type produced.
            setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * Keeps the zoomed picture over the place the unzoomed one covered, so no gap opens at an
     * edge while panning.
     */
    private void applyMatrix() {
        if (getDrawable() != null) {
            RectF base = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF now = new RectF(base);
            baseMatrix.mapRect(base);
            matrix.mapRect(now);
            float dx = 0;
            float dy = 0;
            // With zoom at least 1 the picture is never narrower than base, so only one side can
            // show a gap; e.g. now.left 30 over base.left 0 gives dx -30.
            if (now.left > base.left) {
                dx = base.left - now.left;
            } else if (now.right < base.right) {
                dx = base.right - now.right;
            }
            if (now.top > base.top) {
                dy = base.top - now.top;
            } else if (now.bottom < base.bottom) {
                dy = base.bottom - now.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        // Applied even without a drawable, so the view always shows the current matrix.
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture there is nothing to zoom, so the view acts as a plain view.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event, the down included, before the pan checks read
        // isInProgress.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts as a possible click until it zooms or pans.
                isGesture = false;
                downX = lastX = x;
                downY = lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed, not during a pinch and with one finger; once a pan
                // started, isGesture lets it go on without checking the slop again.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1
                        && (isGesture || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    isGesture = true;
                    matrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                // Updated on every move, so the first pan step moves by the latest delta and not
                // by the whole distance from the down.
                lastX = x;
                lastY = y;
                break;
        }
        if (isGesture) {
            // A zoom or pan is not a click or long press of the slot.
            MotionEvent cancel = MotionEvent.obtain(event);
            // The view's own handling gets a cancel, so it drops its pressed state and pending
            // long press.
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // Only the copy is recycled; the original event belongs to the caller.
            cancel.recycle();
            // True keeps the rest of the gesture coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
