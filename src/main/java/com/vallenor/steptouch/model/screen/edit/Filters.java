package com.vallenor.steptouch.model.screen.edit;

import android.graphics.Bitmap;

/**
 * One entry of the filter strip: the preview of the photo with that filter, and whether it is the
 * chosen one.
 */
public class Filters {

    /**
     * Holds the bitmap it is given, not a copy.
     */
    private Bitmap filterImagePreview;
    /**
     * Starts false until the strip marks this entry.
     */
    private boolean selected;

    public Bitmap getFilterImagePreview() {
        return filterImagePreview;
    }

    public void setFilterImagePreview(Bitmap filterImagePreview) {
        this.filterImagePreview = filterImagePreview;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
