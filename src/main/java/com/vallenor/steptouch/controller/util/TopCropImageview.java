/*
 * An ImageView that scales its drawable uniformly until it fills the view, anchored at the
 * top-left corner, so whatever overflows is cropped at the right or bottom. The scale is written
 * into the image matrix in setFrame when the frame is set, and again in onLayout, where the view's
 * padding is taken off the available size.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageview extends ImageView {

    public TopCropImageview(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();

    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix = getImageMatrix();
        float scale;
        // These give the view's size before super.setFrame applies the new frame, and padding is
        // not subtracted; the onLayout pass recomputes with both.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Without a drawable there is nothing to scale yet.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();

        // Cross-multiplying compares aspect ratios without dividing. A 200x100 drawable in a
        // 100x100 view is relatively wider, so it is scaled by height to 1.0 and its right half is
        // cropped; in the other case scaling by width makes the height overflow at the bottom.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        // Only a scale is set, with no translation, which keeps the image pinned to the top-left
        // corner.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }

    private void recomputeImgMatrix() {
        final Matrix matrix = getImageMatrix();
        float scale;
        final int viewWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        final int viewHeight = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        if (getDrawable() == null) {
            return;
        }
        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
