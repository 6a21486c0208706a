/*
 * Applies typefaces to a view hierarchy. setGraphic_regularr_Font walks a view tree depth first,
 * and for every TextView it reaches it picks a font asset: from the view's tag through
 * setFontFromTag, or the graphic_regular font when there is no tag. Bold is the only style carried
 * over from the current typeface. Each getter asks FontCache for one asset under font/ and passes
 * the application context held in PolaroidApplication.applicationContext, so the getters need no
 * Context of their own.
 */
package com.vallenor.steptouch.controller.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenor.steptouch.controller.application.PolaroidApplication;

/**
 * FontUtils  to load fonts from assets folder
 *
 */
public class FontUtils {

    /**
     * Recurses into every child of a ViewGroup and leaves alone any view that is neither a
     * ViewGroup nor a TextView. The context argument is only passed down the recursion and never
     * read. For example, a layout holding a bold Button tagged "2" gives that Button museo 300 in
     * bold, because Button is a TextView.
     */
    public static void setGraphic_regularr_Font(Context context, View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setGraphic_regularr_Font(context, ((ViewGroup) v).getChildAt(i));
            }
        } else if (v instanceof TextView) {

            TextView textView = (TextView) v;

            // A null typeface and a non-bold typeface lead to the same calls. Only the bold branch
            // passes Typeface.BOLD, so italic and other styles are not kept.
            if (((TextView) v).getTypeface() == null) {
                if (v.getTag() != null) {

                    // The tag must be a String, or this cast throws ClassCastException.
                    setFontFromTag((String) v.getTag(), textView, false);
                } else {
                    textView.setTypeface(GetGraphicRegular());
                }
            } else if (((TextView) v).getTypeface().isBold()) {

                if (v.getTag() != null) {
                    setFontFromTag((String) v.getTag(), textView, true);
                } else {
                    textView.setTypeface(GetGraphicRegular(), Typeface.BOLD);

                }


            } else {
                if (v.getTag() != null) {
                    setFontFromTag((String) v.getTag(), textView, false);
                } else {
                    textView.setTypeface(GetGraphicRegular());
                }
            }
        }
    }

    /**
     * Maps the tags "1", "2" and "3" to Dense Regular, museo 300 and OpenSans. Any other tag, such
     * as "4", falls to Avenir Roman. When isBold is set, the chosen font is applied with
     * Typeface.BOLD.
     */
    private static void setFontFromTag(String tag, TextView textView, boolean isBold) {

        switch (tag) {
            case "1":
                // dense regular
                if (isBold) {
                    textView.setTypeface(GetDense_Regular(), Typeface.BOLD);
                } else {
                    textView.setTypeface(GetDense_Regular());
                }
                break;
            case "2":
                // museo 300
                if (isBold) {
                    textView.setTypeface(Getmuseo(), Typeface.BOLD);
                } else {
                    textView.setTypeface(Getmuseo());
                }
                break;
            case "3":
                // OpenSans
                if (isBold) {
                    textView.setTypeface(getOpenSans_Regular(), Typeface.BOLD);
                } else {
                    textView.setTypeface(getOpenSans_Regular());
                }
                break;

            default:
                // Avenir Roman
                if (isBold) {
                    textView.setTypeface(GetAvenirRoman(), Typeface.BOLD);
                } else {
                    textView.setTypeface(GetAvenirRoman());
                }
                break;
        }

    }

    /**
     * Each getter builds no Typeface itself. It hands the asset path and the application context
     * to FontCache.getTypeface and returns what that gives.
     */
    public static Typeface getOpenSans_Regular() {
        return FontCache.getTypeface("font/OpenSans-Regular.ttf", PolaroidApplication.applicationContext);
    }


    public static Typeface Getmuseo() {
        return FontCache.getTypeface("font/museo_300_regular.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetHelvetica() {
        return FontCache.getTypeface("font/Helvetica.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetNexaLight() {
        return FontCache.getTypeface("font/nexalight.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetFFF_Tusj() {
        return FontCache.getTypeface("font/FFF_Tusj.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface Getblack_jack() {
        return FontCache.getTypeface("font/black_jack.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetCapture_it() {
        return FontCache.getTypeface("font/Capture_it.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetGoodDog() {
        return FontCache.getTypeface("font/GoodDog.otf", PolaroidApplication.applicationContext);
    }


    public static Typeface GetGraphicRegular() {
        return FontCache.getTypeface("font/graphic_regular.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetAvenirRoman() {
        return FontCache.getTypeface("font/Avenir_Roman.ttf", PolaroidApplication.applicationContext);
    }

    public static Typeface GetDense_Regular() {
        return FontCache.getTypeface("font/Dense_Regular.ttf", PolaroidApplication.applicationContext);
    }


}
