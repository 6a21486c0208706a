package com.vallenor.steptouch.controller.helper.dragandzoomimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The filter tool's picture view: a ZoomImageView, so the filtered picture can be dragged and
 * zoomed before it is committed as seen.
 */
public class ZoomImageViewFilter extends ZoomImageView {

    /**
     * Both constructors only pass through; behaviour is ZoomImageView's.
     */
    public ZoomImageViewFilter(Context context) {
        super(context);
    }

    public ZoomImageViewFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
