/*
 * Redraws a blurred copy of the hosting activity's image and erases a circle from it at the finger
 * position. On every draw it fetches the bitmap from the DemoEditPhotoActivity context, blurs it,
 * scales it to the activity's width and height and draws it at (0,0). While a one-finger drag is
 * in progress, a white ring surrounds the erased circle. After lift or cancel, the ring is erased
 * too and the listener is notified. Two-finger moves feed a scale detector whose factor multiplies
 * both radii.
 */
package com.vallenor.steptouch.controller.helper.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.jackandphantom.blurimage.BlurImage;
import com.vallenor.steptouch.view.activity.DemoEditPhotoActivity;

public class NewBlurView extends FrameLayout {

    /**
     * Radii are in raw pixels with no dp conversion; RADIUS1 is 2 px wider so the ring can sit
     * just outside the erased circle.
     */
    private static final float RADIUS = 200;
    private static final float RADIUS1 = 202;
    private float mCx = -1, mCy = -1;
    private Paint mBackgroundPaint;
    private Paint mBorderPaint;
    private Paint transparentPaint;
    /**
     * Chooses onDraw's branch; it becomes true on up or cancel and false on the next down or move.
     */
    private boolean isActionUp;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Kept so onDraw can cast it to the activity that supplies the image and size.
     */
    private Context mContext;
    /**
     * The lower clamp of 0 lets the circle shrink to nothing.
     */
    private static float MIN_ZOOM = 0;
    private static float MAX_ZOOM = 5.0f;
    private float scaleFactor = 1.0f;
    private Bitmap canvasBitmap;
    private int mTutorialColor = Color.parseColor("#D20E0F02");
    private Matrix matrix = new Matrix();

    public OnFingerMovementListener getOnFingerMovementListener() {
        return onFingerMovementListener;
    }

    public void setOnFingerMovementListener(OnFingerMovementListener onFingerMovementListener) {
        this.onFingerMovementListener = onFingerMovementListener;
    }

    private OnFingerMovementListener onFingerMovementListener;
    private ScaleGestureDetector detector;

    public NewBlurView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewBlurView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setStrokeWidth(1);
        transparentPaint.setStyle(Paint.Style.STROKE);

        detector = new ScaleGestureDetector(getContext(), new ScaleListener());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int ptrCount;
        ptrCount = event.getPointerCount();
        // The action is not masked, so a second finger's down or up carries index bits and matches
        // no case; move events carry none and still reach the detector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down does not move the centre, so a tap leaves the circle where it was, and
                // before any drag no circle is drawn.
                isActionUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isActionUp = false;
                // Uses the live pointer count from the event rather than a counter of its own.
                if (ptrCount == 1) {
                    mCx = event.getX();
                    mCy = event.getY();
                    invalidate();
                }
                if (ptrCount == 2) {
                    detector.onTouchEvent(event);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isActionUp = true;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Point is (0,0), so the blurred bitmap is drawn at the top-left corner.
        Point p = new Point();
        // Throws ClassCastException unless the view's context is a DemoEditPhotoActivity.
        Bitmap blurEditedImageBitmap = ((DemoEditPhotoActivity)mContext).getBlurEditedImageBitmap();
        // Blurring runs again on every draw, including each finger move.
        Bitmap createFrameWithPaddings = BlurImage.with(mContext).
                load(blurEditedImageBitmap).intensity(2).Async(true).
                getImageBlur();
        // The size comes from the activity's getters, not from this view's size.
        createFrameWithPaddings = Bitmap.createScaledBitmap(createFrameWithPaddings, ((DemoEditPhotoActivity)mContext).getWidth(), ((DemoEditPhotoActivity)mContext).getHeight(), true);
        canvas.drawBitmap(createFrameWithPaddings ,p.x , p.y, null);

        if (isActionUp) {
            // Stays false until the first one-finger move sets the centre.
            if (mCx >= 0 && mCy >= 0) {
                canvas.save();
                canvas.drawCircle(mCx, mCy, RADIUS * scaleFactor, mBackgroundPaint);
                // Both circles use the CLEAR paint, so after lift the hole widens to RADIUS1 with
                // no ring; at a scale of 1.5 that is 303 px instead of 300.
                canvas.drawCircle(mCx, mCy, RADIUS1 * scaleFactor, mBackgroundPaint);
                canvas.restore();
                // Runs on every redraw while isActionUp stays true, not only once per lift, and
                // needs the listener to be set.
                onFingerMovementListener.onFingerMove();
            }
        } else {
            if (mCx >= 0 && mCy >= 0) {
                canvas.save();
                canvas.drawCircle(mCx, mCy, RADIUS * scaleFactor, mBackgroundPaint);
                // A 1 px white ring drawn just outside the erased circle.
                canvas.drawCircle(mCx, mCy, RADIUS1 * scaleFactor, mBorderPaint);
                canvas.restore();
            }
        }


    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
            Log.d("Scale Factor", String.valueOf(scaleFactor));
            invalidate();
            return true;
        }
    }

    public interface OnFingerMovementListener {
        void onFingerMove();
    }
}
