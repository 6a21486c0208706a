package com.vallenor.steptouch.controller.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout whose panes (the children with a layout_weight, sized 0dp along the orientation)
 * share its length; the other children, e.g. dividers, keep their size. A handle view inside it,
 * given by id, resizes two neighbouring panes when dragged along the orientation: handler one
 * moves the border between the first and second pane, handler two the border between the second
 * and third, handler three the last border. No pane gets smaller than 48dp. The layout sets no
 * weightSum: while a border moves, the panes' weights are their sizes in pixels.
 */
public class SplitView extends LinearLayout {

    private final int minPaneSize;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels; at density 2 a pane keeps at least 96 px.
        minPaneSize = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setHandlerOne(int handleId) {
        setHandler(handleId, 0);
    }

    public void setHandlerTwo(int handleId) {
        setHandler(handleId, 1);
    }

    /**
     * -1 stands for the last border, whatever the number of panes.
     */
    public void setHandlerThree(int handleId) {
        setHandler(handleId, -1);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setHandler(int handleId, final int border) {
        View handle = findViewById(handleId);
        if (handle == null) {
            return;
        }
        handle.setOnTouchListener(new OnTouchListener() {
            private float last;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates, because the handle moves with the border; coordinates
                // relative to the handle would shift under the finger.
                float position = getOrientation() == HORIZONTAL ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Weights are reset to pixel sizes at every touch-down, so a drag always
                        // starts from what is on screen.
                        weighPanesInPixels();
                        last = position;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Advances by the distance the border really moved, not to the finger:
                        // when a pane is held at its minimum, the finger must come back past that
                        // point before the border follows again.
                        last += moveBorder(border, position - last);
                        return true;
                    default:
                        // Every event is consumed, so the handle keeps the whole gesture.
                        return true;
                }
            }
        });
    }

    private List<View> panes() {
        List<View> panes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden panes and children without a weight are left out, so border numbers count
            // only visible panes.
            if (child.getVisibility() != GONE && ((LayoutParams) child.getLayoutParams()).weight > 0) {
                panes.add(child);
            }
        }
        return panes;
    }

    /**
     * Makes each pane's weight its present size in pixels, so the weights can be moved in pixels.
     */
    private void weighPanesInPixels() {
        for (View pane : panes()) {
            int size = getOrientation() == HORIZONTAL ? pane.getWidth() : pane.getHeight();
            // A pane with no size yet (before layout) keeps its old weight.
            if (size > 0) {
                ((LayoutParams) pane.getLayoutParams()).weight = size;
            }
        }
    }

    /**
     * Moves the given border by delta pixels (positive: towards the end) and returns how far it
     * really moved.
     */
    private float moveBorder(int border, float delta) {
        List<View> panes = panes();
        if (border < 0) {
            // With 3 panes the last border is border 1.
            border = panes.size() - 2;
        }
        if (border < 0 || border + 1 >= panes.size()) {
            return 0;
        }
        LayoutParams before = (LayoutParams) panes.get(border).getLayoutParams();
        LayoutParams after = (LayoutParams) panes.get(border + 1).getLayoutParams();
        float total = before.weight + after.weight;
        // Two panes together under twice the minimum cannot both keep it, so the border stays.
        if (total < 2 * minPaneSize) {
            return 0;
        }
        // Clamps so both panes keep the minimum: panes of 300 and 200 px at minimum 48 and delta
        // +500 give 452 and 48, a move of 152.
        float newBefore = Math.max(minPaneSize, Math.min(total - minPaneSize, before.weight + delta));
        float moved = newBefore - before.weight;
        before.weight = newBefore;
        after.weight = total - newBefore;
        requestLayout();
        return moved;
    }
}
