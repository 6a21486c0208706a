package com.vallenor.steptouch.controller.manager;

import android.content.Context;

import com.vallenor.steptouch.controller.application.PolaroidApplication;

/**
 * Hands out the application context to code that has no context of its own.
 */
public class CachingManager {

    public static Context getAppContext() {
        // Nothing is cached here; each call asks PolaroidApplication for its context.
        return PolaroidApplication.getContext();
    }
}
