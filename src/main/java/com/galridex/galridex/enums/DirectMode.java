package com.galridex.galridex.enums;

import android.content.Context;

import com.galridex.galridex.utils.Utils;

/**
 * Constant names are the wire values (mode, target, cart_target), so renaming one changes them.
 */
public enum DirectMode {
    delivery,
    takeout,
    catering,
    in_restaurant,
    reservation,
    preorder;

    public String getName(Context context) {
        return Utils.getNameOfMode(context, this);
    }
}
