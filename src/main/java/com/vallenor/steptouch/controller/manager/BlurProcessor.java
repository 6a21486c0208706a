/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur, using the RenderScript context
 * given at construction. It returns the same bitmap object, or null on platforms below API 17.
 */
package com.vallenor.steptouch.controller.manager;

import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

public class BlurProcessor {

    private static final boolean IS_BLUR_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * The intrinsic blur accepts radii up to 25, so a request of 40 is clamped to 25.
     */
    private static final int MAX_RADIUS = 25;
    private RenderScript rs;

    public BlurProcessor(RenderScript rs) {
        this.rs = rs;
    }

    public Bitmap blur(Bitmap sentBitmap, float radius, int iterations) {

        if (!IS_BLUR_SUPPORTED) {
            return null;
        }
        // check size of the radius
        if (radius > MAX_RADIUS) {
            radius = MAX_RADIUS;
        }

        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();

        Type.Builder tb = new Type.Builder(rs, Element.RGBA_8888(rs))
                .setX(width)
                .setY(height)
                .setMipmaps(false);
        Type type = tb.create();

        // The same allocation is used as blur input and output
        final Allocation inAlloc = Allocation.createTyped(rs, type);

        // U8_4 matches the four 8-bit channels of the RGBA_8888 allocation.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setRadius(radius);
        inAlloc.copyFrom(sentBitmap);

        blurScript.setInput(inAlloc);
        blurScript.forEach(inAlloc);

        // Passes total iterations + 1: iterations 2 blurs three times.
        for (int i = 0; i < iterations; i++) {
            blurScript.forEach(inAlloc);
        }

        // Results go back into the caller's bitmap, and the allocation and script are destroyed
        // only after that copy.
        inAlloc.copyTo(sentBitmap);
        inAlloc.destroy();
        blurScript.destroy();
        return sentBitmap;
    }
}
