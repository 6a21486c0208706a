package com.vallenor.steptouch.controller.editor.paint;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomPaintViewTest {

    @Test
    public void aStrokeIsPaintedIntoThePaintBitmapWhenTheFingerLifts() {
        CustomPaintView view = new CustomPaintView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setColor(Color.RED);
        view.setWidth(10);
        final List<String> lifted = new ArrayList<>();
        view.setFingerLiftListener(lifted::add);

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 90, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 90, 50, 0));

        Bitmap paint = view.getPaintBit();
        assertEquals(Color.RED, paint.getPixel(50, 50));
        assertEquals(Color.RED, paint.getPixel(85, 52));
        assertEquals(Color.TRANSPARENT, paint.getPixel(50, 30));
        assertEquals(List.of("custom_paint_view"), lifted);
    }
}
