package com.vallenor.steptouch.controller.editor.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallenor.steptouch.controller.callback.FingerLiftListener;

/**
 * The editor's paint layer, laid over the picture view in the same view coordinates. A finger
 * draws a stroke with the current colour, width and dash; when the finger lifts the stroke is
 * drawn into the paint bitmap (getPaintBit) and the listener hears "custom_paint_view".
 */
public class CustomPaintView extends View {

    /**
     * The committed picture the strokes are painted over; the editor sets it when paint opens.
     */
    public Bitmap mainBitmap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private float lastX;
    private float lastY;
    private FingerLiftListener fingerLiftListener;

    public CustomPaintView(Context context) {
        this(context, null);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Six view pixels, not dp, so the default stroke looks thinner on denser screens.
        paint.setStrokeWidth(6);
    }

    public void setFingerLiftListener(FingerLiftListener fingerLiftListener) {
        this.fingerLiftListener = fingerLiftListener;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * A dash pattern for the next strokes; null draws them solid.
     */
    public void setPaintStrokePathEffect(PathEffect pathEffect) {
        paint.setPathEffect(pathEffect);
    }

    /**
     * The painted strokes, the size of the view; null before the view has a size.
     */
    public Bitmap getPaintBit() {
        return paintBit;
    }

    /**
     * Wipes every stroke.
     */
    public void reset() {
        path.reset();
        if (paintBit != null) {
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap. A new size copies the strokes at the top-left:
        // shrinking cuts them off, and growing leaves the new area transparent.
        if (w > 0 && h > 0) {
            Bitmap old = paintBit;
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
            if (old != null) {
                paintCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            // Finished strokes first, then the stroke still being drawn on top of them.
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // The last point is the control and the midpoint is the end, which smooths the
                // line; the curve trails one point behind until lineTo on lift.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Before the view has a size there is no canvas; the stroke is lost, but the
                // listener is still told.
                if (paintCanvas != null) {
                    paintCanvas.drawPath(path, paint);
                }
                path.reset();
                invalidate();
                if (fingerLiftListener != null) {
                    fingerLiftListener.onFingerLifter("custom_paint_view");
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being painted into the bitmap.
                path.reset();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
