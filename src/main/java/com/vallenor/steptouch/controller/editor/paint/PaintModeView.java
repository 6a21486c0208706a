package com.vallenor.steptouch.controller.editor.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the paint tool's brush: a dot of the stroke colour, as wide as the stroke. The editor
 * reads the colour and width back from here for CustomPaintView.
 */
public class PaintModeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stokenColor = Color.WHITE;
    /**
     * White and 6 match CustomPaintView's starting colour and width.
     */
    private float stokenWidth = 6;

    public PaintModeView(Context context) {
        this(context, null);
    }

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPaintStrokeColor(int color) {
        stokenColor = color;
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        stokenWidth = width;
        invalidate();
    }

    public int getStokenColor() {
        return stokenColor;
    }

    public float getStokenWidth() {
        return stokenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is applied at draw time, so the setters only store values and invalidate.
        paint.setColor(stokenColor);
        // The width is the dot's diameter; a width larger than the view is clipped at its edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, stokenWidth / 2f, paint);
    }
}
