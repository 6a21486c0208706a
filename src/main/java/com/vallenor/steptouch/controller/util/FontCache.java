/*
 * Keeps one Typeface per font asset path, loading it from the app's assets on the first request
 * and returning the stored one after that.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font asset once and hands out the same Typeface afterwards.
 */
public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        // The method is synchronized, so the miss check and the put run as one step, and
        // concurrent first calls for one path load it only once.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
