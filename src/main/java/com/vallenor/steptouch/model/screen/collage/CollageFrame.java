/*
 * Holds a position, a selected flag and an int value for one frame entry, with a getter and a
 * setter for each field.
 */
package com.vallenor.steptouch.model.screen.collage;

public class CollageFrame {
    /**
     * Only the language defaults apply: position and integers start at 0, and selectStatus starts
     * at false.
     */
    private int position;
    private boolean selectStatus;
    private int integers;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getIntegers() {
        return integers;
    }

    public void setIntegers(int integers) {
        this.integers = integers;
    }
}
