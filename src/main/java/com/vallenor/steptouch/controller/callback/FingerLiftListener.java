package com.vallenor.steptouch.controller.callback;

/**
 * Told when the finger leaves one of the editor's drawing views; view names the view, e.g.
 * "custom_paint_view" after a paint stroke.
 */
public interface FingerLiftListener {

    /**
     * The views shown pass "custom_paint_view" or "text_sticker_view" to tell the layers apart.
     */
    void onFingerLifter(String view);
}
