package com.vallenor.steptouch.model.screen.sync;

import java.io.Serializable;

/**
 * One sticker or border of the sync screens: its asset path, its id on the device and whether it
 * is ticked. Serializable because Stickers holds a list of it.
 */
public class StickerSelector implements Serializable {

    private String path;
    /**
     * Kept apart from the list position, so reordering the list does not change it.
     */
    private int stickerId;
    /**
     * Serialized with the rest, so the ticked state survives being passed inside Stickers.
     */
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
