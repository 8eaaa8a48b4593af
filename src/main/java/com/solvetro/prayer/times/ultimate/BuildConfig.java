package com.solvetro.prayer.times.ultimate;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
