package com.branefen.android.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
