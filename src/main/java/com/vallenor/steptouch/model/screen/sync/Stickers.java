/*
 * Holds a sticker name, a count and a list of StickerSelector entries. It is Serializable, so it
 * can be passed as an extra.
 */
package com.vallenor.steptouch.model.screen.sync;

import java.io.Serializable;
import java.util.ArrayList;

public class Stickers implements Serializable {

    private String stickerName;
    /**
     * The count is stored separately, and nothing here keeps it equal to the list's size.
     */
    private int stickerCount;
    private ArrayList<StickerSelector> arrayListStickerPath;

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    /**
     * Returns the stored list itself, so any edit made through it changes this object.
     */
    public ArrayList<StickerSelector> getArrayListStickerPath() {
        return arrayListStickerPath;
    }

    public void setArrayListStickerPath(ArrayList<StickerSelector> arrayListStickerPath) {
        this.arrayListStickerPath = arrayListStickerPath;
    }
}
