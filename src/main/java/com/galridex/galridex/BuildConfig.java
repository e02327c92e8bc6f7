package com.galridex.galridex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
