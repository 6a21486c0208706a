/*
 * Holds one image entry: its URL, checked and loaded flags, a type number, display coordinates,
 * and multi-select and staggered flags. Because it implements Serializable, an instance can travel
 * as a Bundle or Intent extra. Every field is a String, boolean or int, so default serialization
 * covers all of them.
 */
package com.vallenor.steptouch.model.screen.collage;

import java.io.Serializable;

public class Images implements Serializable {
    /**
     * These fields have package access, so code in this package can read or write them directly
     * without the setters.
     */
    String image_url;
    boolean is_checked;
    boolean staggeredStatus;

    public boolean isStaggeredStatus() {
        return staggeredStatus;
    }

    public void setStaggeredStatus(boolean staggeredStatus) {
        this.staggeredStatus = staggeredStatus;
    }

    boolean is_Loaded = false;
    int type = 0;
    /**
     * The display coordinates start at -1 rather than 0. Neither constructor assigns them, so they
     * keep -1 until their setters run.
     */
    int displayX = -1;
    int displayY = -1;
    boolean isMultiSelectEnable = false;

    public Images(){}

    /**
     * Assigns every field except the two display coordinates.
     */
    public Images(String image_url, boolean is_checked, boolean is_Loaded, int type,boolean isMultiSelectEnable,boolean staggeredStatus) {
        this.image_url = image_url;
        this.is_checked = is_checked;
        this.is_Loaded = is_Loaded;
        this.type = type;
        this.isMultiSelectEnable = isMultiSelectEnable;
        this.staggeredStatus = staggeredStatus;
    }
    /**
     * Sets only the URL. The flags stay false, type stays 0 and the display coordinates stay -1.
     */
    public Images(String image_url ) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean is_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public boolean is_Loaded() {
        return is_Loaded;
    }

    public void setIs_Loaded(boolean is_Loaded) {
        this.is_Loaded = is_Loaded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisplayX() {
        return displayX;
    }

    public void setDisplayX(int displayX) {
        this.displayX = displayX;
    }

    public int getDisplayY() {
        return displayY;
    }

    public void setDisplayY(int displayY) {
        this.displayY = displayY;
    }

    public boolean isMultiSelectEnable() {
        return isMultiSelectEnable;
    }

    public void setMultiSelectEnable(boolean multiSelectEnable) {
        isMultiSelectEnable = multiSelectEnable;
    }
}
