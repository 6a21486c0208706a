/*
 * The text's placement lives in public fields (layout_x, layout_y, mScale, mRotateAngle), which
 * drawing, hit testing and gestures all read. onSizeChanged centres the text once. onDraw draws
 * the text, then its frame under the same turn and scale, then the handle at the transformed
 * corner. ACTION_DOWN picks a mode with handlePoint and toTextFrame, ACTION_MOVE acts once past
 * the slop, and ACTION_UP reports a tap or a lift; empty text is neither drawn nor touchable.
 */
package com.vallenor.steptouch.controller.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vallenor.steptouch.controller.callback.FingerLiftListener;

/**
 * The editor's text layer, laid over the picture view in the same view coordinates. The text is
 * drawn centred on (layout_x, layout_y), scaled by mScale and turned by mRotateAngle degrees.
 * Dragging the text moves it, the handle on its bottom-right corner turns and scales it, and a tap
 * on it asks for the text editor (OnTextStickerClick).
 */
public class TextStickerView extends View {

    public interface OnTextStickerClick {
        void onTextStickerClick();
    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ROTATE = 2;

    /**
     * Centre of the text in view pixels; these are whole numbers, so dragging moves it in
     * whole-pixel steps.
     */
    public int layout_x;
    public int layout_y;
    /**
     * mScale multiplies the text's size and changes by the ratio of finger distances; mRotateAngle
     * is in degrees, positive turning clockwise on screen as canvas.rotate does.
     */
    public float mScale = 1f;
    public float mRotateAngle;
    public String mText = "";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes from dp: handle radius for hit and drawing, the gap between text and frame, and
     * how far a finger travels before a touch counts as a drag.
     */
    private final float handleRadius;
    private final float padding;
    private final int touchSlop;
    private EditText editText;
    private OnTextStickerClick onTextStickerClick;
    private FingerLiftListener fingerLiftListener;
    /**
     * Makes the text centre only on the first size change, so later layout changes keep where the
     * user put it.
     */
    private boolean isInitialized;
    private int mode = NONE;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Set once the finger passes touchSlop and kept for the rest of the gesture, so moving back
     * toward the start still counts as a drag.
     */
    private boolean moved;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        padding = 8 * density;
        touchSlop = (int) (8 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(1.5f * density);
        handlePaint.setColor(Color.BLUE);
    }

    public void setOnTextStickerClick(OnTextStickerClick onTextStickerClick) {
        this.onTextStickerClick = onTextStickerClick;
    }

    /**
     * Tells the view which editing option is open (the text option) and who hears that the finger
     * left the text after moving or turning it: onFingerLifter("text_sticker_view").
     */
    public void setPreviousEditingOptionPosition(int previousEditingOptionPosition, FingerLiftListener fingerLiftListener) {
        this.fingerLiftListener = fingerLiftListener;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Sets the text and its scale at once.
     */
    public void setText(String text, float scale) {
        mScale = scale;
        setText(text);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * The text editor's field; clearTextContent empties it too.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void clearTextContent() {
        if (editText != null) {
            editText.setText(null);
        }
        setText("");
    }

    /**
     * Puts the text back in the middle of the view, unscaled and unturned.
     */
    public void resetView() {
        // Integer halves of the size, e.g. a 1081-pixel-wide view puts layout_x at 540.
        layout_x = getWidth() / 2;
        layout_y = getHeight() / 2;
        mScale = 1f;
        mRotateAngle = 0;
        invalidate();
    }

    /**
     * Draws the text, one line under another, centred on (x, y), scaled and turned (degrees)
     * about that point.
     */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        if (mText == null || mText.isEmpty()) {
            return;
        }
        String[] lines = mText.split("\n");
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // Baseline of the first line, so the block is centred on y: with lineHeight 40, three
        // lines and ascent -30, the block spans y-60 to y+60 and the first baseline is y-30.
        float top = y - lineHeight * lines.length / 2f - metrics.ascent;
        canvas.save();
        // Rotation and scale both pivot on (x, y), so the text stays centred there whatever the
        // angle or scale.
        canvas.rotate(rotate, x, y);
        canvas.scale(scale, scale, x, y);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * lineHeight, textPaint);
        }
        canvas.restore();
    }

    /**
     * The text's box before scaling and turning, centred on (layout_x, layout_y).
     */
    private RectF textBox() {
        // Splits and measures as drawText does, so the box matches the drawn lines; padding is
        // added before scaling, so it grows with the text.
        String[] lines = mText.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = (metrics.descent - metrics.ascent) * lines.length;
        return new RectF(layout_x - width / 2f - padding, layout_y - height / 2f - padding,
                layout_x + width / 2f + padding, layout_y + height / 2f + padding);
    }

    /**
     * A view point in the text's own (unscaled, unturned) frame.
     */
    private float[] toTextFrame(float x, float y) {
        // Undoes the turn, then the scale, about the centre; e.g. with mRotateAngle 90 and mScale
        // 1, a point 10 pixels right of the centre maps to 10 pixels above it.
        double angle = Math.toRadians(-mRotateAngle);
        float dx = x - layout_x;
        float dy = y - layout_y;
        float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) / mScale;
        float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) / mScale;
        return new float[]{layout_x + rx, layout_y + ry};
    }

    /**
     * The bottom-right corner of the text's box in view coordinates.
     */
    private float[] handlePoint() {
        RectF box = textBox();
        double angle = Math.toRadians(mRotateAngle);
        float dx = (box.right - layout_x) * mScale;
        float dy = (box.bottom - layout_y) * mScale;
        return new float[]{
                (float) (layout_x + dx * Math.cos(angle) - dy * Math.sin(angle)),
                (float) (layout_y + dx * Math.sin(angle) + dy * Math.cos(angle))};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInitialized) {
            isInitialized = true;
            resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null || mText.isEmpty()) {
            return;
        }
        // The frame is drawn under the same turn and scale, so its stroke scales too; the handle
        // is drawn afterwards untransformed, keeping its size on screen.
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
        canvas.save();
        canvas.rotate(mRotateAngle, layout_x, layout_y);
        canvas.scale(mScale, mScale, layout_x, layout_y);
        canvas.drawRect(textBox(), framePaint);
        canvas.restore();
        float[] handle = handlePoint();
        canvas.drawCircle(handle[0], handle[1], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mText == null || mText.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] handle = handlePoint();
                float[] local = toTextFrame(x, y);
                // The handle is tested first, so where it overlaps the box the touch turns and
                // scales rather than moves.
                if (Math.hypot(x - handle[0], y - handle[1]) <= handleRadius) {
                    mode = ROTATE;
                } else if (textBox().contains(local[0], local[1])) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Nothing moves until the finger has gone touchSlop from where it landed, so a
                // jittery tap still counts as a tap.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (mode == MOVE) {
                    // The position is whole pixels; the part of a step left over stays in lastX/Y.
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    layout_x += dx;
                    layout_y += dy;
                    // Example: lastX 100 and x 103.7 give dx 3, so layout_x grows by 3 and lastX
                    // becomes 103, keeping the 0.7.
                    lastX += dx;
                    lastY += dy;
                } else if (mode == ROTATE) {
                    double oldDistance = Math.hypot(lastX - layout_x, lastY - layout_y);
                    double newDistance = Math.hypot(x - layout_x, y - layout_y);
                    // Skips the step when either point sits on the centre, which keeps mScale from
                    // becoming zero or dividing by zero.
                    if (oldDistance > 0 && newDistance > 0) {
                        // Scale follows the finger's distance from the centre, e.g. 100 to 120
                        // pixels multiplies mScale by 1.2; crossing the left side can add nearly
                        // ±360 degrees, which looks the same.
                        mScale *= (float) (newDistance / oldDistance);
                        mRotateAngle += (float) Math.toDegrees(Math.atan2(y - layout_y, x - layout_x)
                                - Math.atan2(lastY - layout_y, lastX - layout_x));
                    }
                    // lastX and lastY move even when the step is skipped, so the next step
                    // measures from the current finger.
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // A tap asks for the editor only when it landed on the text, not the handle; a
                // drag of either kind reports the lift instead.
                if (!moved) {
                    if (mode == MOVE && onTextStickerClick != null) {
                        onTextStickerClick.onTextStickerClick();
                    }
                } else if (fingerLiftListener != null) {
                    fingerLiftListener.onFingerLifter("text_sticker_view");
                }
                mode = NONE;
                return true;

            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
