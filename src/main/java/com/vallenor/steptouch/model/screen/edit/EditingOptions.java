/*
 * Pairs an option name with two int ids, one named for the selected state and one for the rejected
 * state. Each value has its own getter and setter.
 */
package com.vallenor.steptouch.model.screen.edit;

/**
 * EditingOptions Data holder Class , we hold all the necessary data here ,
 *
 */
public class EditingOptions {

    /**
     * The ints default to 0 and the name to null until the setters run. Nothing here validates the
     * ids or ties them to each other.
     */
    private int editingOptionSelectedImageId;

    private String editingOptionName;

    private int editingOptionRejectedImageId;

    public int getEditingOptionSelectedImageId() {
        return editingOptionSelectedImageId;
    }

    public void setEditingOptionSelectedImageId(int editingOptionSelectedImageId) {
        this.editingOptionSelectedImageId = editingOptionSelectedImageId;
    }

    public String getEditingOptionName() {
        return editingOptionName;
    }

    public void setEditingOptionName(String editingOptionName) {
        this.editingOptionName = editingOptionName;
    }

    public int getEditingOptionRejectedImageId() {
        return editingOptionRejectedImageId;
    }

    public void setEditingOptionRejectedImageId(int editingOptionRejectedImageId) {
        this.editingOptionRejectedImageId = editingOptionRejectedImageId;
    }
}
