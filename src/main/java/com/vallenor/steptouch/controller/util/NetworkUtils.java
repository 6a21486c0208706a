/*
 * Reports whether the device has an active, connected network, asking the system connectivity
 * service through the given context or, when that is null, through the application-wide context.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallenor.steptouch.controller.application.PolaroidApplication;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    public static Boolean isInternetAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) (context == null ? PolaroidApplication.applicationContext : context).getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection; a connected network of any type, Wi-Fi,
        // mobile or other, yields true.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            Boolean isWiFi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
            Boolean isMobile = netInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            if (isWiFi) {
                return true;
            }
            if (isMobile) {
                return true;
            }
            return true;
        }
        return false;
    }
}
