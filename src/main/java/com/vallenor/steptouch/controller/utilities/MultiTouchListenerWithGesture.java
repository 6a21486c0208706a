package com.vallenor.steptouch.controller.utilities;

/**
 * Holds the collage fragments' single-tap callback.
 */
public class MultiTouchListenerWithGesture {

    public interface OnSingleTapListner {
        /**
         * Receives whether the touch counted as a single tap.
         */
        void onSingleTap(boolean isSingleTap);
    }
}
