/*
 * Filters the camera's messages by one static level: v logs only at LEVEL_VERBOSE, e at
 * LEVEL_ERROR or below.
 */
package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

import android.util.Log;

/**
 * The CameraView's log; messages below the set level are dropped.
 */
public class CameraLogger {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_ERROR = 3;

    private static final String TAG = "CameraView";
    /**
     * Starts at LEVEL_ERROR, so by default only errors are logged; shared by every CameraView.
     */
    private static int logLevel = LEVEL_ERROR;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    static void v(String message) {
        if (logLevel <= LEVEL_VERBOSE) {
            Log.v(TAG, message);
        }
    }

    static void e(String message, Throwable throwable) {
        if (logLevel <= LEVEL_ERROR) {
            Log.e(TAG, message, throwable);
        }
    }
}
