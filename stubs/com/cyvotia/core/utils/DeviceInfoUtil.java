// Stands in for the bundled Copilot SDK's device helper (com.cyvotia.core.utils), which is not in the
// repository: written from InappManagerImpl and the device details request.
package com.cyvotia.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtil {

    /**
     * The app's versionName from its manifest.
     */
    public static String getApplicationVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
