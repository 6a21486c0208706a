// Stands in for the kite social-media library's InstagramPhotoPicker, the Instagram and Facebook
// photo picker: its sign-in and sign-out. Signing in keeps the account's access token in the
// preference file below; the gallery shows an account as connected while its token is there. The
// sign-in is a plain stand-in: it always succeeds, with a stand-in token.
package ly.kite.socialmedia.instagramphotopicker;

import android.content.Context;

public class InstagramPhotoPicker {

    private static final String PREFERENCE_FILE = "ly.kite.instagramphotopicker.PREFERENCE_FILE";
    private static final String PREFERENCE_ACCESS_TOKEN = "ly.kite.instagramphotopicker.PREFERENCE_ACCESS_TOKEN";
    private static final String PREFERENCE_FB_ACCESS_TOKEN = "ly.kite.instagramphotopicker.PREFERENCE_FB_ACCESS_TOKEN";

    private static final String STANDIN_ACCESS_TOKEN = "standin-token";

    /**
     * Signs in to Facebook: keeps its access token.
     */
    public static void loginFb(Context context) {
        keep(context, PREFERENCE_FB_ACCESS_TOKEN);
    }

    /**
     * Signs in to Instagram: keeps its access token.
     */
    public static void loginInsta(Context context) {
        keep(context, PREFERENCE_ACCESS_TOKEN);
    }

    /**
     * Signs out of Facebook: forgets its access token.
     */
    public static void logoutFb(Context context) {
        forget(context, PREFERENCE_FB_ACCESS_TOKEN);
    }

    /**
     * Signs out of Instagram: forgets its access token.
     */
    public static void logoutInsta(Context context) {
        forget(context, PREFERENCE_ACCESS_TOKEN);
    }

    private static void keep(Context context, String key) {
        context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(key, STANDIN_ACCESS_TOKEN).commit();
    }

    private static void forget(Context context, String key) {
        context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
