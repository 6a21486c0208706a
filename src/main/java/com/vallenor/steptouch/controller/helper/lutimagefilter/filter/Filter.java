package com.vallenor.steptouch.controller.helper.lutimagefilter.filter;

import android.graphics.Bitmap;

/**
 * A colour filter of the editor's filter strip.
 */
public interface Filter {

    /**
     * Returns the filtered picture; the source bitmap is left as it is.
     */
    Bitmap apply(Bitmap src);
}
