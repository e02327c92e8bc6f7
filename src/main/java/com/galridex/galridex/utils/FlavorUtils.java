/*
 * Constant feature answers: searchDefaultLocation and hideSearchByName return false,
 * isFabInPromotion returns true, and getUserClickFragment builds a new MyAccountFragment on each
 * call.
 */
package com.galridex.galridex.utils;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.main.MyAccountFragment;

public final class FlavorUtils {

    public static boolean searchDefaultLocation() {
        return false;
    }

    public static boolean hideSearchByName() {
        return false;
    }

    public static boolean isFabInPromotion() {
        return true;
    }

    public static DirectAbstractFragment getUserClickFragment() {
        return new MyAccountFragment();
    }
}
