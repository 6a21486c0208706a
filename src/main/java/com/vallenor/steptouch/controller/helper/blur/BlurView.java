/*
 * Shows an optional bitmap at its top-left corner and erases a circle or rounded square from it at
 * the last one-finger touch point, using a CLEAR paint on the view's own hardware layer. Each pass
 * then outlines the shape in white. One-finger touches move the centre, and two-finger moves go to
 * a scale detector whose clamped factor multiplies the shape's dp size. The listener receives
 * every touch event, and in circle mode it also gets the pixel radius on each normal draw, so it
 * must be set before the first touch or draw. clearStroke makes only the next draw use an
 * invisible outline instead of white.
 */
package com.vallenor.steptouch.controller.helper.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

public class BlurView extends FrameLayout {

    /**
     * A value of -1 means no position yet; onDraw replaces it with the view centre, but only when
     * both coordinates are still negative.
     */
    private float mCx = -1, mCy = -1;
    private int mPtrCount;
    private Paint clearPaint,drawPaint,drawPaintWithoutStroke;
    private Bitmap original;
    /**
     * Circle radius in dp, multiplied by scaleFactor before conversion: at a factor of 2 on a
     * density 2.0 screen, 75 becomes 150 dp, which is 300 px.
     */
    private static final float RADIUS =75;
    /**
     * Half the side of the rounded square in dp, scaled and converted the same way as RADIUS.
     */
    private static final float SQUARE =75;
    /**
     * One-shot flag: clearStroke sets it, and onDraw resets it after reading it.
     */
    private boolean saveMode=false ;
    private EnumConstants.BlurSelectedTool blurSelectedTool;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Kept between 0.1 and 5 by ScaleListener, and multiplied into every shape size.
     */
    private float scaleFactor = 1.0f;

    private  OnFingerMovementListener onFingerMovementListener;

    public OnFingerMovementListener getOnFingerMovementListener() {
        return onFingerMovementListener;
    }

    public void setOnFingerMovementListener(OnFingerMovementListener onFingerMovementListener) {
        this.onFingerMovementListener = onFingerMovementListener;
    }

    public BlurView(Context context) {
        super(context);
        init();
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlurView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Only the reference is stored; the bitmap is drawn unscaled at (0,0) on every pass.
     */
    public void setBitmap(Bitmap bitmap){
        original = bitmap;
        invalidate();
    }

    private void init() {
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        // The hardware layer makes the CLEAR paint erase pixels in this view's own layer rather
        // than whatever lies beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        drawPaint = new Paint();
        drawPaint.setColor(Color.WHITE);
        drawPaint.setStrokeWidth(2);
        drawPaint.setStyle(Paint.Style.STROKE);

        drawPaintWithoutStroke = new Paint();
        // Fully transparent, so this stroke leaves no visible outline around the erased shape.
        drawPaintWithoutStroke.setColor(Color.TRANSPARENT);
        drawPaintWithoutStroke.setStrokeWidth(1);
        drawPaintWithoutStroke.setStyle(Paint.Style.STROKE);


        blurSelectedTool = EnumConstants.BlurSelectedTool.CIRCLE;

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called without a null check on every event.
        onFingerMovementListener.onFingerMove(event);
        // Masking removes the pointer index bits so that second-finger down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // mPtrCount is kept by hand from down and up events; a gesture that ends in
                // ACTION_CANCEL resets it to zero.
                mPtrCount += 1;
                if (mPtrCount == 1){
                    mCx = event.getX();
                    mCy = event.getY();
                    invalidate();
                }
                // The second finger's down event starts the detector, and later two-pointer moves
                // keep it updated; with three or more pointers neither branch runs.
                if(mPtrCount == 2)
                    mScaleGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(mPtrCount == 1){
                    mCx = event.getX();
                    mCy = event.getY();
                    invalidate();
                }
                if(mPtrCount == 2)
                    mScaleGestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mPtrCount -= 1;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPtrCount = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mCx < 0 && mCy < 0) {
            // Integer division happens before the value is stored, so a width of 1081 gives 540.
            mCx = getWidth() / 2;
            mCy = getHeight() / 2;
        }
        // The bitmap is drawn first so that the following CLEAR shapes erase through it.
        if (original != null)
            canvas.drawBitmap(original, 0, 0, new Paint());





        if (saveMode) {
            /**** If saveModel ON**/
            saveMode=false;
            switch (blurSelectedTool) {
                case CIRCLE:

                    drawCircle(canvas, dipToPixels(getContext(), RADIUS*scaleFactor), clearPaint);
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS*scaleFactor), drawPaintWithoutStroke);

                    break;
                case SQUARE:
                    drawRect(canvas, dipToPixels(getContext(), SQUARE*scaleFactor), clearPaint);
                    drawRect(canvas, dipToPixels(getContext(), SQUARE*scaleFactor), drawPaintWithoutStroke);
                    break;
            }
        } else {
            /**** If saveModel OFF**/
            switch (blurSelectedTool) {
                case CIRCLE:

                    // The listener gets the radius only in circle mode outside save mode.
                    onFingerMovementListener.circle(dipToPixels(getContext(), RADIUS*scaleFactor));
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS*scaleFactor), clearPaint);
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS*scaleFactor), drawPaint);

                    break;
                case SQUARE:
                    drawRect(canvas, dipToPixels(getContext(), SQUARE*scaleFactor), clearPaint);
                    drawRect(canvas, dipToPixels(getContext(), SQUARE*scaleFactor), drawPaint);
                    break;
            }
        }
    }

    /**
     * Draws a square with side 2*radius and 20 px corners centred on the touch point; a radius of
     * 150 at (400,300) spans x 250..550 and y 150..450.
     */
    private void drawRect(Canvas canvas, float radius, Paint paint) {
        final float r = 20;
        RectF oval = new RectF(mCx - radius,
                mCy - radius,
                mCx + radius,
                mCy + radius);
        canvas.drawRoundRect(oval, r, r, paint);
    }

    private void drawCircle(Canvas canvas, float radius, Paint paint) {
        canvas.drawCircle(mCx, mCy, radius, paint);
    }

    /**
     * Multiplies by the display density, so 75 dp at density 3 gives 225 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }


    public void setBlurSelectedTool(EnumConstants.BlurSelectedTool blurSelectedTool) {
        this.blurSelectedTool = blurSelectedTool;
        invalidate();
    }

    public void clearStroke(){
        saveMode = true;
        invalidate();
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor grows cumulatively across gestures: 4.0 times a step of 1.5 gives 6,
            // which is clamped to 5.
            scaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
            Log.d("Scale Factor",String.valueOf(scaleFactor));
            invalidate();
            return true;
        }
    }

    public interface OnFingerMovementListener{
        void onFingerMove(MotionEvent event);
        void circle(float size);
    }

}
