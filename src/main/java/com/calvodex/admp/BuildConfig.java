package com.calvodex.admp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
