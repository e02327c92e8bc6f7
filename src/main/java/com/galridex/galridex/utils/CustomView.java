/*
 * View that calls setColorStyle with the inflation attributes from both XML constructors after
 * super; building it from code with only a Context skips the call.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomView extends View{

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorStyle(context, attrs);
    }

    /**
     * Final, so a subclass cannot override it while construction is still running; the body is
     * empty.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }
}
