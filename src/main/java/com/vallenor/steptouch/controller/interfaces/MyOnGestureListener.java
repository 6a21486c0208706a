/*
 * Gesture listener that takes the down, scroll and fling events and ignores show-press and
 * long-press. A single tap only writes a debug log and is reported as not handled. The nested
 * single-tap interface is declared here but never called by this class.
 */
package com.vallenor.steptouch.controller.interfaces;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.vallenor.steptouch.controller.utilities.TouchImageView;

public class MyOnGestureListener implements GestureDetector.OnGestureListener {

    private static final String TAG = "MyOnGestureListener";

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true takes the down event, so a detector driven from a view's touch handler
        // goes on receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        Log.d(TAG, "onSingleTapUp() called with: e = [" + e + "]");
        // False reports the tap as not taken.
        return false;

    }
    public interface onSigleTapListner{
        void onSigleTap(TouchImageView s);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }
}
