/*
 * TableRow whose XML constructor calls setColorStyle with the inflation attributes after super;
 * the code-only constructor does not.
 */
package com.galridex.galridex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class CustomTableRow extends TableRow {

    public CustomTableRow(Context context) {
        super(context);
    }

    public CustomTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorStyle(context, attrs);
    }

    /**
     * Final with an empty body.
     */
    public final void setColorStyle(Context context, AttributeSet attrs){

    }

}
