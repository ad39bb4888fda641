package com.velvovio.santacam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
