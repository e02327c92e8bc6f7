/*
 * Holds the app's text typefaces, a font-size factor and per-weight line-spacing factors in public
 * static fields, with a lazily created instance as entry point. getInstance fills the regular,
 * medium and bold typefaces on its first call only; before that they are null, while the size and
 * spacing fields already start at 1. The instance getters read the shared static fields, so all
 * callers see the same values and any code may reassign them.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomeSans {
    public static Typeface typeface ;
    public static float fontSizeMultiply = 1;
    public static float fontLineSpacingRegular = 1.0f;
    public static float fontLineSpacingMedium = 1.0f;
    public static float fontLineSpacingBold = 1.0f;
    public static float fontLineSpacingExtraBold = 1.0f;
    public static Typeface typefaceMedium ;
    public static Typeface typefaceBold ;
    public static Typeface typefaceExtraBold ;
    public static CustomeSans instance ;


    public static CustomeSans getInstance(Context context) {
        // The class lock stops two threads from both seeing null and initialising twice.
        synchronized (CustomeSans.class) {
            if (instance == null) {
                instance = new CustomeSans();
                try {
                    // All three assigned weights share the platform's default normal typeface;
                    // typefaceExtraBold and fontLineSpacingExtraBold are not set here and keep
                    // their previous values.
                    typefaceMedium = Typeface.defaultFromStyle(Typeface.NORMAL);
                    typefaceBold = typefaceMedium;
                    typeface = typefaceMedium;
                    fontSizeMultiply = 1f;
                    fontLineSpacingMedium = 1.0f;
                    fontLineSpacingRegular = 1.0f;
                    fontLineSpacingBold = 1.0f;
                } catch (Exception e) {
                    // On an exception only the regular typeface falls back to Typeface.DEFAULT.
                    typeface = Typeface.DEFAULT;
                    e.toString();
                }
            }
            return instance;
        }
    }

    public Typeface getTypeFace(){
        return typeface;
    }

    public Typeface getTypefaceMedium(){
        return typefaceMedium;
    }

    public Typeface getTypefaceBold(){
        return typefaceBold;
    }

    public Typeface getTypefaceExtraBold(){
        return typefaceExtraBold;
    }

    public static float getFontLineSpacingMedium() {
        return fontLineSpacingMedium;
    }

    public static float getFontLineSpacingRegular() {
        return fontLineSpacingRegular;
    }

    public static float getFontLineSpacingBold() {
        return fontLineSpacingBold;
    }

    public static float getFontLineSpacingExtraBold() {
        return fontLineSpacingExtraBold;
    }


}
