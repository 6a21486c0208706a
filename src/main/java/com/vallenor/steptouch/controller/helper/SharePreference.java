package com.vallenor.steptouch.controller.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's preferences helper. Every key lives in the one "myPrefs" file, which
 * controller.editor.SharePreference and ly.kite's SharedPreferenceHelper also use, and every write
 * goes through commit(), so it is saved before the call returns.
 */
public class SharePreference {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    public static void putdata(Context context, String key, String value) {
        // commit() writes to disk on the calling thread and blocks until it is done.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key returns the empty string, never null.
     */
    public static String getdata(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A key that was never set reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * A key that was never set reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).commit();
    }

    /**
     * A key that was never set reads as 0.
     */
    public static float getFloat(Context context, String key) {
        return getPreferences(context).getFloat(key, 0f);
    }

    /**
     * Stores the list as one JSON array string, so the order and any repeated URL are kept.
     */
    public static void setImageUrlList(Context context, String key, ArrayList<String> imageUrlList) {
        JSONArray jsonArray = new JSONArray();
        for (String url : imageUrlList) {
            jsonArray.put(url);
        }
        // A null list throws here before anything is written.
        putdata(context, key, jsonArray.toString());
    }

    /**
     * Reads back the list setImageUrlList stored; a key that was never set gives an empty list.
     */
    public static ArrayList<String> getImageUrlList(Context context, String key) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        String stored = getdata(context, key);
        if (stored.isEmpty()) {
            return imageUrlList;
        }
        try {
            JSONArray jsonArray = new JSONArray(stored);
            for (int i = 0; i < jsonArray.length(); i++) {
                imageUrlList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageUrlList;
    }
}
