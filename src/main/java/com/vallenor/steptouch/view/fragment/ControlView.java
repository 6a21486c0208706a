package com.vallenor.steptouch.view.fragment;

/**
 * Holds the callback through which a camera setting is changed.
 */
public class ControlView {

    /**
     * The value's type depends on the control: for WIDTH and HEIGHT it has to be an Integer.
     */
    public interface Callback {
        /**
         * Returns whether the value was applied.
         */
        boolean onValueChanged(Control control, Object value, String name);
    }
}
