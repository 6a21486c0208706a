/*
 * Holds one sticker: a text string, an int image id, an optional Bitmap and the name of its
 * folder.
 */
package com.vallenor.steptouch.model.screen.edit;

import android.graphics.Bitmap;

public class StickersByFolder {

    private String stickerString;
    private int stickerImage;
    private Bitmap stickerBitmap;
    private String stickerFolder;

    /**
     * Leaves every field unset: the strings and the bitmap are null and the image id is 0.
     */
    public StickersByFolder() {
    }

    /**
     * Sets only the image id and the string. The bitmap and folder stay null until their setters
     * run.
     */
    public StickersByFolder(int stickerImage, String stickerString) {
        this.stickerImage = stickerImage;
        this.stickerString = stickerString;
    }

    public String getStickerString() {
        return stickerString;
    }

    public void setStickerString(String stickerString) {
        this.stickerString = stickerString;
    }

    public int getStickerImage() {
        return stickerImage;
    }

    public void setStickerImage(int stickerImage) {
        this.stickerImage = stickerImage;
    }

    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.stickerBitmap = stickerBitmap;
    }

    public String getStickerFolder() {
        return stickerFolder;
    }

    public void setStickerFolder(String stickerFolder) {
        this.stickerFolder = stickerFolder;
    }
}
