package com.vallenor.steptouch.controller.editor.zoomimage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallenor.steptouch.controller.callback.FingerLiftListener;
import com.vallenor.steptouch.controller.editor.zoomimage.ImageViewTouch;

import java.util.LinkedHashMap;

/**
 * The sticker layer laid over the editor's picture view, in the same view coordinates. Touching a
 * sticker selects it; dragging moves it, the bottom-right handle turns and scales it, and the
 * top-left handle removes it. The stickers are kept in the bank in the order they were added.
 */
public class StickerView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ROTATE = 2;

    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int nextId;
    private StickerItem currentItem;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private final float handleRadius;
    private ImageViewTouch imageViewTouch;
    private FingerLiftListener fingerLiftListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels, for both the handles' drawn size and their touch radius.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The picture view under this layer; new stickers are placed on the middle of its picture.
     */
    public void setImageViewTouchBase(ImageViewTouch imageViewTouch) {
        this.imageViewTouch = imageViewTouch;
    }

    /**
     * Tells the view which editing option is open (the sticker option) and who hears that the
     * finger left a sticker after moving, turning or removing it: onFingerLifter("sticker_view").
     */
    public void setPreviousEditingOptionPositionOnStickerView(int previousEditingOptionPosition, FingerLiftListener fingerLiftListener) {
        this.fingerLiftListener = fingerLiftListener;
    }

    /**
     * Adds a sticker, selected, at most half the view's width wide.
     */
    public void addBitImage(Bitmap bitmap) {
        RectF area = imageViewTouch != null ? imageViewTouch.getBitmapRect() : null;
        if (area == null || area.isEmpty()) {
            // Without a picture rect (no picture view, or an empty rect) the sticker goes to the
            // middle of this view.
            area = new RectF(0, 0, getWidth(), getHeight());
        }
        StickerItem item = new StickerItem(bitmap, area.centerX(), area.centerY(), getWidth() / 2f, handleRadius);
        // Ids start at 1 and are never reused, also after a removal or clear().
        bank.put(++nextId, item);
        currentItem = item;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            // Drawn in insertion order, so a later sticker covers an earlier one.
            item.draw(canvas, item == currentItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Tested before the rotate handle, so when both handles overlap on a small sticker
                // the touch deletes.
                if (currentItem != null && currentItem.onDeleteHandle(x, y)) {
                    // Removes the entry by value; its id is not looked up.
                    bank.values().remove(currentItem);
                    currentItem = null;
                    invalidate();
                    // A delete ends at once, on the down event, so the listener hears it here and
                    // not on ACTION_UP.
                    fingerLifted();
                    return true;
                }
                if (currentItem != null && currentItem.onRotateHandle(x, y)) {
                    mode = ROTATE;
                } else {
                    StickerItem touched = null;
                    for (StickerItem item : bank.values()) {
                        if (item.contains(x, y)) {
                            // Keeps the last match: iteration runs in drawing order, so this is
                            // the topmost sticker under the finger.
                            touched = item;
                        }
                    }
                    // Touching empty space deselects the current sticker.
                    currentItem = touched;
                    if (touched != null) {
                        mode = MOVE;
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                // Returning false when nothing was hit gives up the gesture, so the touch reaches
                // the views under this layer and no move events come here.
                return mode != NONE;

            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    currentItem.moveBy(x - lastX, y - lastY);
                } else if (mode == ROTATE) {
                    currentItem.rotateAndScale(lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that moved or turned a sticker (a plain tap on one counts) tells
                // the listener.
                if (mode != NONE) {
                    fingerLifted();
                }
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void fingerLifted() {
        if (fingerLiftListener != null) {
            fingerLiftListener.onFingerLifter("sticker_view");
        }
    }
}
