/*
 * Holds one frame choice: an int frame image id, a name, a selected flag and two Bitmap
 * references, one for the edited image and one for the frame.
 */
package com.vallenor.steptouch.model.screen.edit;

import android.graphics.Bitmap;

public class Frames {

    private int framesImage;
    private String framesName;
    private boolean isSelected;
    /**
     * The setters store the given Bitmap reference without copying or recycling it. Any later
     * change to that bitmap elsewhere shows through these getters.
     */
    private Bitmap mainEditedImage;
    private Bitmap frameImageBitmap;

    public int getFramesImage() {
        return framesImage;
    }

    public void setFramesImage(int framesImage) {
        this.framesImage = framesImage;
    }

    public String getFramesName() {
        return framesName;
    }

    public void setFramesName(String framesName) {
        this.framesName = framesName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Bitmap getMainEditedImage() {
        return mainEditedImage;
    }

    public void setMainEditedImage(Bitmap mainEditedImage) {
        this.mainEditedImage = mainEditedImage;
    }

    public Bitmap getFrameImageBitmap() {
        return frameImageBitmap;
    }

    public void setFrameImageBitmap(Bitmap frameImageBitmap) {
        this.frameImageBitmap = frameImageBitmap;
    }
}
