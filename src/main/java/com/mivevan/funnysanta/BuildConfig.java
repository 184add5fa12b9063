package com.mivevan.funnysanta;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
