package com.vallenor.steptouch.controller.manager;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Hands out the application context to code that has no context of its own.
 */
public class CachingManager {

    private static Context appContext;

    /**
     * The running application, looked up once from the process's main thread and kept.
     */
    public static synchronized Context getAppContext() {
        if (appContext == null) {
            appContext = ActivityThread.currentApplication();
        }
        return appContext;
    }
}
