package com.vallenor.steptouch.controller.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Use interface to call this method on any screen b/w different screen.
 */

public interface SwitchToFragment {
    /**
     * Method called to switch to screen on base screen.
     *
     * @param fragment_switch_name is the fragment of the screen to show.
     * */
    public void switchToFragment(Fragment fragment_switch_name);

    /**
     * Adds the fragment rather than switching to it.
     */
    public void addToFragment(Fragment fragment_switch_name);
}
