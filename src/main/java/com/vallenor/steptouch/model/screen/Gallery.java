package com.vallenor.steptouch.model.screen;

import java.io.Serializable;

/**
 * One photo of a gallery list: its path (a local file or an https URL), a unique id and its place
 * and state in the grid. Lists of it travel in Bundles, so every field is serializable; a Bitmap is
 * never kept here.
 */
public class Gallery implements Serializable {

    /**
     * A new Gallery has null strings, position 0 and every flag false until the setters fill it
     * in.
     */
    private String filePath;
    private String fileName;
    private String img_id;
    /**
     * Place in the grid, kept with the photo so it survives being passed in a Bundle.
     */
    private int position;
    private boolean selected;
    private boolean staggeredStatus;
    private boolean showLoader;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Named get rather than is, unlike the other flags.
     */
    public boolean getStaggeredStatus() {
        return staggeredStatus;
    }

    public void setStaggeredStatus(boolean staggeredStatus) {
        this.staggeredStatus = staggeredStatus;
    }

    /**
     * Whether the grid shows a loading spinner on this photo (and ignores taps on it), e.g. while
     * a social photo is still downloading.
     */
    public boolean isShowLoader() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }
}
