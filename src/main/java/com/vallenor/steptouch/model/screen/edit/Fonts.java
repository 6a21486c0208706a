package com.vallenor.steptouch.model.screen.edit;

/**
 * Fonts , Data holder Class , we hold all the necessary data here .
 */
public class Fonts {

    private String fontString;

    public String getFontString() {
        return fontString;
    }

    public void setFontString(String fontString) {
        this.fontString = fontString;
    }
}
