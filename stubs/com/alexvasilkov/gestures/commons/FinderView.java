/*
 * Stands in for com.alexvasilkov.gestures.commons.FinderView of the GestureViews library's 2.x
 * releases, which the served gesture-views 2.8.3 no longer has. Written from the app's calls
 * (SelectPrintAreaActivity, DemoEditPhotoActivity): a view laid over a GestureImageView that shades
 * everything outside the crop frame, the movement area of the image's Settings, and draws the
 * frame's outline (rectangle or oval) with an optional path effect, e.g. a dash.
 */
package com.alexvasilkov.gestures.commons;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.utils.GravityUtils;

public class FinderView extends View {

    private static final long ANIMATION_DURATION = 300L;

    private final RectF frame = new RectF();
    private final RectF fromFrame = new RectF();
    private final RectF toFrame = new RectF();
    private final Paint backPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private Settings settings;
    private boolean rounded;

    public FinderView(Context context) {
        this(context, null);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.argb(160, 0, 0, 0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                frame.set(fromFrame.left + (toFrame.left - fromFrame.left) * f,
                        fromFrame.top + (toFrame.top - fromFrame.top) * f,
                        fromFrame.right + (toFrame.right - fromFrame.right) * f,
                        fromFrame.bottom + (toFrame.bottom - fromFrame.bottom) * f);
                invalidate();
            }
        });
    }

    /**
     * The image's settings, whose movement area is the frame.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        update(false);
    }

    /**
     * An oval frame instead of a rectangle.
     */
    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        invalidate();
    }

    /**
     * The outline's path effect, e.g. a DashPathEffect; null draws it solid.
     */
    public void setPaintStrokePathEffect(PathEffect pathEffect) {
        strokePaint.setPathEffect(pathEffect);
        invalidate();
    }

    /**
     * Moves the frame to the settings' present movement area, gliding there when animate is set.
     * Without settings there is no frame.
     */
    public void update(boolean animate) {
        animator.cancel();
        if (settings == null || !settings.hasViewportSize()) {
            frame.setEmpty();
            invalidate();
            return;
        }
        Rect area = new Rect();
        GravityUtils.getMovementAreaPosition(settings, area);
        toFrame.set(area);
        if (animate && !frame.isEmpty()) {
            fromFrame.set(frame);
            animator.start();
        } else {
            frame.set(toFrame);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        shade.reset();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rounded) {
            shade.addOval(frame, Path.Direction.CW);
        } else {
            shade.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(shade, backPaint);
        if (rounded) {
            canvas.drawOval(frame, strokePaint);
        } else {
            canvas.drawRect(frame, strokePaint);
        }
    }
}
