/*
 * TextView that applies the typeface, size factor and line spacing from CustomeSans chosen by its
 * customTextStyle attribute. The attribute's integer indexes TextStyle by ordinal, 0 none through
 * 4 extraBold, so reordering the enum changes which style each number picks. With none it only
 * re-applies android:textStyle on the default family; the code-only constructor passes none with
 * no attributes, so it changes nothing.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.galridex.galridex.R;

public class TextViewWithFont extends AppCompatTextView {

    public TextViewWithFont(Context context) {
        super(context);
        setCustomFont(context);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextStyle textStyle = getTextStyle(context, attrs);
        setCustomFont(context, textStyle, attrs);
        setColorStyle(context, attrs);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TextStyle textStyle = getTextStyle(context, attrs);
        setCustomFont(context, textStyle, attrs);
        setColorStyle(context, attrs);
    }

    public enum TextStyle {
        none,
        regular,
        medium,
        bold,
        extraBold
    }

    public final void setColorStyle(Context context, AttributeSet attrs){

    }

    public final TextStyle getTextStyle(Context context, AttributeSet attrs){

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewWithFont,0 ,0);
        try {
            // The default 0 selects none; a number above 4 makes the array index throw, and
            // recycle in finally still returns the TypedArray.
            int textStyle = a.getInteger(R.styleable.TextViewWithFont_customTextStyle, 0);
            return TextStyle.values()[textStyle];
        } finally {
            a.recycle();
        }
    }


    public void setCustomFont(Context context) {
        setCustomFont(context, TextStyle.none, null);
    }

    public void setCustomFont(Context context, TextStyle textStyle, AttributeSet attrs) {
        switch (textStyle) {
            case none:
                // Reads android:textStyle as a raw int holding a Typeface style constant, e.g. 1
                // bold, 2 italic; the null typeface keeps the default family.
                if (attrs != null) {
                    try {
                        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
                        this.setTypeface(null, style);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                break;
            case regular:
                this.setTypeface(CustomeSans.getInstance(context).getTypeFace());
                // The factor multiplies the current pixel size, so applying a style twice
                // compounds it: a factor of 1.2 turns 20 px into 24, then 28.8.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * CustomeSans.fontSizeMultiply);
                // Zero extra spacing plus a per-weight multiplier.
                this.setLineSpacing(0.0F, CustomeSans.getFontLineSpacingRegular());
                break;
            case medium:
                this.setTypeface(CustomeSans.getInstance(context).getTypefaceMedium());
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * CustomeSans.fontSizeMultiply);
                this.setLineSpacing(0.0F, CustomeSans.getFontLineSpacingMedium());
                break;
            case bold:
                this.setTypeface(CustomeSans.getInstance(context).getTypefaceBold());
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * CustomeSans.fontSizeMultiply);
                this.setLineSpacing(0.0F, CustomeSans.getFontLineSpacingBold());
                break;
            case extraBold:
                // getInstance does not assign the extra-bold typeface, so this passes whatever
                // typefaceExtraBold holds, null unless other code set it.
                this.setTypeface(CustomeSans.getInstance(context).getTypefaceExtraBold());
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * CustomeSans.fontSizeMultiply);
                this.setLineSpacing(0.0F, CustomeSans.getFontLineSpacingExtraBold());
                break;
        }
    }

    /**
     * Tints every non-null relative compound drawable, start, top, end and bottom; SRC_IN keeps
     * each drawable's alpha shape and replaces its colors with the given one.
     */
    public void setTextViewDrawableColor(int color) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
