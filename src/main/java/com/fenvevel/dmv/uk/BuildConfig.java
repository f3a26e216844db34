package com.fenvevel.dmv.uk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
