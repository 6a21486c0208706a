package com.vallenor.steptouch.model.screen.edit;

/**
 * One brush of the paint strip, held as the id of its drawable.
 */
public class PaintStrokes {

    /**
     * A drawable resource id; 0 until set, and 0 is no resource.
     */
    private int image;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
