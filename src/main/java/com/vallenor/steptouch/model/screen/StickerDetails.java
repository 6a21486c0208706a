/*
 * Holds one sticker's drawable together with its name and the name of the folder it belongs to,
 * through plain getters and setters that store values unchecked.
 */
package com.vallenor.steptouch.model.screen;

import android.graphics.drawable.Drawable;

// Model of sticker details.
public class StickerDetails {

    public Drawable getSticker() {
        return sticker;
    }

    public void setSticker(Drawable sticker) {
        this.sticker = sticker;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getStickerFolderName() {
        return stickerFolderName;
    }

    public void setStickerFolderName(String stickerFolderName) {
        this.stickerFolderName = stickerFolderName;
    }

    /**
     * All three fields are null on a new instance until their setters run.
     */
    private Drawable sticker;
    private String stickerName;
    // Sticker folder name
    private String stickerFolderName;
}
