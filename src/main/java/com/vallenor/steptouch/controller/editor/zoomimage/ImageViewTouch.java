package com.vallenor.steptouch.controller.editor.zoomimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's zoomable picture view: the ImageViewZoom library's view, whose
 * getImageViewMatrix() maps the bitmap onto the view.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    /**
     * With no single-argument constructor, the view comes from layouts, or from code with null
     * attrs.
     */
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
