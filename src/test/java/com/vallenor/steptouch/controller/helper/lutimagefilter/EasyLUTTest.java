/*
 * Checks that a filter built from a lookup-table image resource inverts each colour channel of a
 * bitmap.
 */
package com.vallenor.steptouch.controller.helper.lutimagefilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.lutimagefilter.filter.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyLUTTest {

    /**
     * Builds a one-row bitmap holding the given colours in order.
     */
    private static Bitmap pixels(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        return bitmap;
    }

    /**
     * Compares channel by channel within 1 and ignores alpha, so rounding in the lookup does not
     * fail the test.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals("red", Color.red(expected), Color.red(actual), 1);
        assertEquals("green", Color.green(expected), Color.green(actual), 1);
        assertEquals("blue", Color.blue(expected), Color.blue(actual), 1);
    }

    @Test
    public void theInvertingLutInvertsColoursBetweenItsLevels() {
        Filter filter = EasyLUT.fromResourceId()
                .withResources(RuntimeEnvironment.getApplication().getResources())
                .withLutBitmapId(R.drawable.sin)
                .createFilter();

        Bitmap result = filter.apply(pixels(Color.rgb(10, 100, 200), Color.rgb(255, 0, 128)));

        // Each expected channel is 255 minus the input: 10, 100, 200 become 245, 155, 55, and 255,
        // 0, 128 become 0, 255, 127.
        assertColor(Color.rgb(245, 155, 55), result.getPixel(0, 0));
        assertColor(Color.rgb(0, 255, 127), result.getPixel(1, 0));
    }
}
