/*
 * Static helpers that store and read booleans in the app-private preferences file "myPrefs".
 */
package ly.kite.socialmedia.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(key, value);
        // commit writes synchronously and blocks the caller until the value is stored.
        prefsEditor.commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A key that was never stored reads as false.
        return myPrefs.getBoolean(key, false);
    }
}
