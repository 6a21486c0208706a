/*
 * Holds a name and three ints for one colour option: a selected image id, a rejected image id and
 * a colour code, each with a getter and a setter. The selected-id field starts with a capital
 * letter, but its accessors are getColorselectedImageId and setColorselectedImageId.
 */
package com.vallenor.steptouch.model.screen.edit;

public class Colors {

    private int ColorselectedImageId;

    private String editingOptionName;

    private int editingOptionRejectedImageId;

    private int colorCode;

    public int getColorselectedImageId() {
        return ColorselectedImageId;
    }

    public void setColorselectedImageId(int colorselectedImageId) {
        ColorselectedImageId = colorselectedImageId;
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

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
