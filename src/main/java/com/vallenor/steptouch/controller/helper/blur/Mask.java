/*
 * Base type for classes that build a mask bitmap.
 */
package com.vallenor.steptouch.controller.helper.blur;

import android.graphics.Bitmap;

public abstract class Mask {
    public abstract Bitmap CreateMask();
}
