/*
 * Drag and zoom both edit one shared Matrix, which becomes the image matrix. Every touch event
 * goes first to the ScaleGestureDetector, whose onScale scales around the pinch's focus point.
 * onTouchEvent then moves the picture with the finger held in activePointerId, using lastX and
 * lastY. Both paths call takeOverMatrix before changing the matrix, so they start from the
 * placement on screen.
 */
package com.vallenor.steptouch.controller.helper.dragandzoomimageview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture can be dragged with one finger and zoomed with two. The picture
 * starts as its scale type shows it; the first gesture takes that placement over as an image
 * matrix, and setting a scale type again puts the picture back.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Holds the summed drag and zoom. It has meaning only once the scale type is MATRIX.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * INVALID_POINTER_ID between gestures. findPointerIndex then returns a negative index, so
     * moves are ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                takeOverMatrix();
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Copies the placement before switching, so the picture does not jump. Once the type is MATRIX
     * this does nothing and the summed matrix is kept.
     */
    private void takeOverMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Runs before the switch, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // The pinch already moves the picture through its focus point, so a drag here
                // would move it twice. lastX and lastY still update, so the drag resumes without a
                // jump. For example, a finger going from x 100 to 130 shifts the picture by 30.
                if (!scaleDetector.isInProgress()) {
                    takeOverMatrix();
                    matrix.postTranslate(x - lastX, y - lastY);
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with a finger that stays down.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // A remaining pointer exists because this is POINTER_UP. If index 0 lifts,
                    // index 1 takes over; any other lifted index hands over to 0.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
