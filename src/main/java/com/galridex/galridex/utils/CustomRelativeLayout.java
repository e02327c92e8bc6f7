/*
 * RelativeLayout that hands the inflation attributes to setColorStyle from both attribute-taking
 * constructors, once super has applied them; construction from code alone skips the hook.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorStyle(context, attrs);
    }

    /**
     * Being final, this call from the constructors cannot reach a subclass override; its body is
     * empty.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }

}
