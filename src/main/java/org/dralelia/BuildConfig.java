package org.dralelia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
