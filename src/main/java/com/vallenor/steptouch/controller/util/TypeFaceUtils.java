/*
 * Applies the regular or the bold font bundled in the app's assets to a text view; each call loads
 * a new Typeface from the asset file, with nothing cached between calls.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtils {

    public static void setNotoSansRegularFont(Context context, TextView textView) {
        final Typeface tf = getNotoSansRegularFont(context);
        textView.setTypeface(tf);
    }

    public static void setNotoSansBoldFont(Context context, TextView textView) {
        final Typeface tf = getNotoSansBoldFont(context);
        textView.setTypeface(tf);
    }

    private static Typeface getNotoSansRegularFont(Context context) {
        // The path is resolved inside the assets folder of the given context.
        return Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
    }

    private static Typeface getNotoSansBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
    }
}
