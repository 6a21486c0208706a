package com.vallenor.steptouch.controller.helper.blur;

/**
 * Shapes of the sharp area that BlurView keeps over the blurred picture.
 */
public class EnumConstants {

    public enum BlurSelectedTool {
        /**
         * CIRCLE keeps a round sharp area, SQUARE a rectangular one.
         */
        CIRCLE, SQUARE
    }
}
