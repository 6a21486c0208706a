package com.vallenor.steptouch.controller.helper;

import android.view.View;

/**
 * Keeps a double tap from running an action twice.
 */
public class MultiClickPreventer {

    private static final long DELAY_IN_MS = 1000;

    /**
     * Disables the view and enables it again a second later.
     */
    public static void preventMultiClick(final View view) {
        // A disabled view ignores clicks until the delayed runnable enables it again.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DELAY_IN_MS);
    }
}
