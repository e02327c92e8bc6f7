/*
 * LinearLayout whose XML-inflation constructors pass their attributes to setColorStyle after the
 * superclass has read them; the code-only constructor skips that call.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorStyle(context, attrs);
    }

    /**
     * Final, so no subclass override can run during construction; the body is empty.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }
}
