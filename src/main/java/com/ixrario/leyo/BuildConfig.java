package com.ixrario.leyo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
