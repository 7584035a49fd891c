package com.velvibex.baselibrary.util;

/** The base library's debug flag; it follows {@link AppConfig}'s debug mode. */
public final class BuildConfig {
    public static boolean DEBUG = false;
}
