/*
 * ScrollView that runs setColorStyle with the inflation attributes from each XML constructor,
 * after super; the single-argument constructor never calls it.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorStyle(context, attrs);
    }

    /**
     * Final, so constructors calling it cannot reach a subclass override; the body is empty.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }
}
