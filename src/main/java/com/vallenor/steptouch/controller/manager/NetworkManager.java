package com.vallenor.steptouch.controller.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

    /**
     * Reports whether a connected network exists, using the application context held by
     * CachingManager.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) CachingManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no default network is present, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
