/*
 * Holds one sticker folder as an int image id and a display string. Both have plain accessors and
 * default to 0 and null.
 */
package com.vallenor.steptouch.model.screen.edit;

public class StickersFolder {

    private int stickerFolderImage;
    private String stickerFolderString;

    public int getStickerFolderImage() {
        return stickerFolderImage;
    }

    public void setStickerFolderImage(int stickerFolderImage) {
        this.stickerFolderImage = stickerFolderImage;
    }

    public String getStickerFolderString() {
        return stickerFolderString;
    }

    public void setStickerFolderString(String stickerFolderString) {
        this.stickerFolderString = stickerFolderString;
    }
}
