/*
 * ScrollableLayout from ru.noties.scrollable whose attribute-taking constructors call
 * setColorStyle with the XML attributes after the superclass finishes; the plain constructor omits
 * that step.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;

import ru.noties.scrollable.ScrollableLayout;

public class CustomScrollableLayout extends ScrollableLayout {

    public CustomScrollableLayout(Context context) {
        super(context);
    }

    public CustomScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    public CustomScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorStyle(context, attrs);
    }

    /**
     * Final, so no override can run before subclass fields are set; the body is empty.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }
}
