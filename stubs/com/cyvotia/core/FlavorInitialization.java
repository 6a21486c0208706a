// Stands in for the bundled Copilot SDK's flavour start-up hook (com.cyvotia.core), which is not in
// the repository: written from Copilot's constructor.
package com.cyvotia.core;

import android.content.Context;

public class FlavorInitialization {

    /**
     * The SDK is built in the "no_init" flavour (BuildConfig.FLAVOR): it has nothing to initialise.
     */
    public static void flavorInitialization(Context context) {
    }
}
