/*
 * Stores and reads string values by key in the app-private preferences file "myPrefs". putdata
 * writes synchronously, and getdata returns an empty string when the key has never been set.
 */
package com.vallenor.steptouch.controller.editor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {

    public static void putdata(Context context,String key,String value){


        SharedPreferences sharedPreferences_ST=   context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);

        SharedPreferences.Editor editor=sharedPreferences_ST.edit();

        editor.putString(key,value);

        // commit writes to storage before returning, so a following getdata already sees the
        // value.
        editor.commit();


    }

    public static String getdata(Context context,String key){

        SharedPreferences sharedPreferences_ST=   context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);

        String s=sharedPreferences_ST.getString(key,"");

        return s;
    }
}
