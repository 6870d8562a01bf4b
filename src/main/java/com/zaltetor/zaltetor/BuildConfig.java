package com.zaltetor.zaltetor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
